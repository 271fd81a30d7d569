package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.execution.MemoryTreeSqlExecutor;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItemType;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemService;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlSession;
import com.e1c.g5rt.appengine.core.entity.common.EntityRecord;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityManager;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityReader;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;
import com.e1c.g5rt.appengine.users.runtime.UserInfo;
import com.e1c.g5rt.appengine.users.runtime.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The host's catalogs, users and entities, kept in memory: catalog items with their field values
 * by field name, and users with their current version.
 */
public final class ExampleDirectory implements CatalogItemService, UserService, EntityManager, EntityReader,
        AccessControlService {

    /** The field of a catalog item that holds the item itself, the key field of the catalog's view. */
    public static final String REF = "Ref";

    private final MemoryTreeSqlExecutor database;
    private final Map<CatalogItem, Map<String, Object>> items = new LinkedHashMap<>();
    private final Map<UUID, ExampleUser> users = new HashMap<>();

    ExampleDirectory(MemoryTreeSqlExecutor database) {
        this.database = database;
        database.setAttributeResolver((item, field) -> items.get(item).get(field));
    }

    /** Adds an item to the catalog with the given field values ("Code", "Description", properties). */
    public CatalogItem addItem(CatalogKind catalog, Object... fieldsAndValues) {
        CatalogItem item = new CatalogItem(catalog.getCatalogType().getItemType(), UUID.randomUUID());
        Map<String, Object> fields = new HashMap<>();
        fields.put(REF, item);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            fields.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        items.put(item, fields);
        return item;
    }

    public Map<String, Object> fields(CatalogItem item) {
        return items.get(item);
    }

    public User addUser(String name) {
        ExampleUser user = new ExampleUser(new User(UUID.randomUUID()), UUID.randomUUID(), name);
        users.put(user.user.getId(), user);
        return user.user;
    }

    @Override
    public CatalogItem findByCode(CatalogItemType type, String code) {
        return items.keySet().stream().filter(i -> i.getType() == type && code.equals(items.get(i).get("Code")))
                .findFirst().orElse(null);
    }

    @Override
    public CatalogItem getReference(CatalogItemType type, UUID id) {
        return new CatalogItem(type, id);
    }

    @Override
    public Iterable<EntityRecord> read(CatalogKind kind, QueryConstruct.Where where) {
        List<EntityRecord> found = new ArrayList<>();
        items.forEach((item, fields) -> {
            if (item.getType() == kind.getCatalogType().getItemType() && database.matches(where, fields)) {
                found.add(field -> fields.get(field.en().getFullName()));
            }
        });
        return found;
    }

    @Override
    public UserInfo getUserInfo(UUID userId, boolean withRoles) {
        return users.get(userId);
    }

    @Override
    public User findUser(UserId userId) {
        return users.values().stream().filter(u -> u.getUserId().equals(userId)).map(u -> u.user).findAny()
                .orElse(null);
    }

    @Override
    public AccessControlSession privileged() {
        return () -> {
        };
    }

    /** A user of the application and its current version. */
    private static final class ExampleUser implements UserInfo {
        private final User user;
        private final UUID versionId;
        private final String name;

        ExampleUser(User user, UUID versionId, String name) {
            this.user = user;
            this.versionId = versionId;
            this.name = name;
        }

        @Override
        public UserId getUserId() {
            return new UserId(versionId, user.getId());
        }
    }
}
