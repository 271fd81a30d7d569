/*
 * Holds catalog items as field maps keyed by item, each with a REF entry pointing back to the
 * item. It also holds each item's catalog, the set of items marked modified, users by id with
 * their current version, and locks by key. Queries reach field values through an attribute
 * resolver registered on the tree SQL executor at construction. read() filters items by item type
 * and by the where clause. findItem snapshots the fields, while its modified flag and catalog are
 * read live. One reentrant lock is created per space/kind/key string on first use and held until
 * its handle is closed.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.execution.MemoryTreeSqlExecutor;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItemType;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemRuntime;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemService;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogProvider;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlSession;
import com.e1c.g5rt.appengine.core.entity.common.EntityRecord;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityManager;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityReader;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockingProvider;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockingService;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.runtime.LockHandle;
import com.e1c.g5rt.appengine.core.lock.runtime.LockProvider;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;
import com.e1c.g5rt.appengine.core.entity.common.model.EntityModel;
import com.e1c.g5rt.appengine.users.runtime.UserEntity;
import com.e1c.g5rt.appengine.users.runtime.UserInfo;
import com.e1c.g5rt.utils.common.QNames;
import com.e1c.g5rt.appengine.users.runtime.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The host's catalogs, users, entities and locks, kept in memory: catalog items with their field
 * values by field name, and users with their current version.
 */
public final class ExampleDirectory implements CatalogItemService, CatalogProvider, UserService, EntityManager,
        EntityReader, AccessControlService, EntityLockingProvider, EntityLockingService, LockProvider {

    /** The field of a catalog item that holds the item itself, the key field of the catalog's view. */
    public static final String REF = "Ref";

    private final MemoryTreeSqlExecutor database;
    /**
     * Insertion-ordered, so findByCode and read visit items in the order they were added, and
     * findFirst returns the earliest match.
     */
    private final Map<CatalogItem, Map<String, Object>> items = new LinkedHashMap<>();
    private final Map<CatalogItem, CatalogKind> catalogs = new HashMap<>();
    private final Map<UUID, ExampleUser> users = new HashMap<>();
    /**
     * Items with unsaved changes; findItem's isModified reads this set on every call.
     */
    private final Set<CatalogItem> modified = new HashSet<>();
    /**
     * computeIfAbsent on this concurrent map gives every caller the same lock for a given key.
     */
    private final Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    ExampleDirectory(MemoryTreeSqlExecutor database) {
        this.database = database;
        // Field values are looked up in the items map when a query runs, so later changes to an
        // item's fields are seen.
        database.setAttributeResolver((item, field) -> items.get(item).get(field));
    }

    /** Adds an item to the catalog with the given field values ("Code", "Description", properties). */
    public CatalogItem addItem(CatalogKind catalog, Object... fieldsAndValues) {
        // The new item gets a random id, and its type is the item type of the given catalog.
        CatalogItem item = new CatalogItem(catalog.getCatalogType().getItemType(), UUID.randomUUID());
        Map<String, Object> fields = new HashMap<>();
        // REF maps to the item itself, so a query can return the item through the catalog view's
        // key field.
        fields.put(REF, item);
        // Arguments are read as name-value pairs, so ("Code", "S-1") stores Code=S-1. An odd count
        // fails at i + 1, and a non-string name fails the cast.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            fields.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        items.put(item, fields);
        catalogs.put(item, catalog);
        return item;
    }

    public Map<String, Object> fields(CatalogItem item) {
        // Returns the stored map itself, so changes made through it show in later queries and
        // lookups.
        return items.get(item);
    }

    /** Marks an item as having unsaved changes, or as saved again. */
    public void setModified(CatalogItem item, boolean isModified) {
        if (isModified) {
            modified.add(item);
        } else {
            modified.remove(item);
        }
    }

    /** Removes an item from its catalog. */
    public void removeItem(CatalogItem item) {
        // Only the fields are removed; findItem and findByCode then no longer see the item.
        items.remove(item);
    }

    /** Removes a user. */
    public void removeUser(User user) {
        users.remove(user.getId());
    }

    public UserInfo userInfo(User user) {
        return users.get(user.getId());
    }

    /** Stores the user's new version, as the host does when a user is saved. */
    public void saveVersion(User user, UUID versionId) {
        ExampleUser old = users.get(user.getId());
        // Keeps the user and the name and replaces only the version, which changes the version
        // part of the user's UserId.
        users.put(user.getId(), new ExampleUser(old.user, versionId, old.name));
    }

    public User addUser(String name) {
        // Both the user id and the first version id are random.
        ExampleUser user = new ExampleUser(new User(UUID.randomUUID()), UUID.randomUUID(), name);
        users.put(user.user.getId(), user);
        return user.user;
    }

    @Override
    public CatalogItem findByCode(CatalogItemType type, String code) {
        // Compares item types by identity and the "Code" field with equals, and returns null when
        // nothing matches.
        return items.keySet().stream().filter(i -> i.getType() == type && code.equals(items.get(i).get("Code")))
                .findFirst().orElse(null);
    }

    @Override
    public CatalogItemRuntime findItem(CatalogItem item, boolean forUpdate) {
        // Copies the fields once, so the runtime returned keeps the values as of this call.
        // Map.copyOf rejects null values, so an item with a null field fails here.
        Map<String, Object> fields = items.get(item) == null ? null : Map.copyOf(items.get(item));
        return fields == null ? null : new CatalogItemRuntime() {
            @Override
            public CatalogItem getItem() {
                return item;
            }

            @Override
            public UUID getId() {
                return item.getId();
            }

            @Override
            public CatalogKind getType() {
                return catalogs.get(item);
            }

            @Override
            public EntityModel getModel() {
                // Always the sample Stores entity model, whatever the item's catalog.
                return SampleApplication.storesEntity();
            }

            @Override
            public Object getValue(String field) {
                return fields.get(field);
            }

            @Override
            public Object getValue(QNames property) {
                // A property is looked up by its English full name as the field key.
                return fields.get(property.en().getFullName());
            }

            @Override
            public boolean isNew() {
                // Items found here are never reported as new or marked for deletion.
                return false;
            }

            @Override
            public boolean isModified() {
                return modified.contains(item);
            }

            @Override
            public boolean isMarkedForDeletion() {
                return false;
            }
        };
    }

    @Override
    public CatalogItem getReference(CatalogItemType type, UUID id) {
        // Builds a reference from the type and id without checking that such an item exists.
        return new CatalogItem(type, id);
    }

    @Override
    public Iterable<EntityRecord> read(CatalogKind kind, QueryConstruct.Where where) {
        List<EntityRecord> found = new ArrayList<>();
        items.forEach((item, fields) -> {
            // Keeps items of the catalog's item type whose field map satisfies the where clause.
            if (item.getType() == kind.getCatalogType().getItemType() && database.matches(where, fields)) {
                // Each record reads a field by its English full name from the live field map.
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
        // Each user's UserId is built on every call from its current version (see
        // ExampleUser.getUserId), so the match follows the version last saved.
        return users.values().stream().filter(u -> u.getUserId().equals(userId)).map(u -> u.user).findAny()
                .orElse(null);
    }

    @Override
    public AccessControlSession privileged() {
        // The session's single method does nothing.
        return () -> {
        };
    }

    @Override
    public void lockItem(CatalogItem item) {
        // An exclusive lock on a one-item list.
        lock(List.of(item), LockMode.EXCLUSIVE);
    }

    @Override
    public LockHandle lock(List<CatalogItem> lockedItems, LockMode mode) {
        List<LockHandle> handles = new ArrayList<>();
        // Each item locks the key "Catalog/Item/<id>" in list order, and the combined handle
        // closes them in that same order.
        lockedItems.forEach(item -> handles.add(lock("Catalog", "Item", item.getId().toString(), mode)));
        return () -> handles.forEach(LockHandle::close);
    }

    @Override
    public LockHandle lock(String space, String kind, String key, LockMode mode) {
        // One ReentrantLock per key serves every mode. The call blocks until the lock is free, and
        // the holding thread may take it again.
        ReentrantLock lock = locks.computeIfAbsent(space + "/" + kind + "/" + key, k -> new ReentrantLock());
        lock.lock();
        // The handle must be closed on the thread that locked, since ReentrantLock.unlock throws
        // IllegalMonitorStateException otherwise.
        return lock::unlock;
    }

    /** A user of the application and its current version. */
    private static final class ExampleUser implements UserEntity {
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
            // Built from the version id and the user id in that order, so a saved version changes
            // the UserId while the User stays the same.
            return new UserId(versionId, user.getId());
        }

        @Override
        public User getUser() {
            return user;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
