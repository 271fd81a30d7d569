// Stand-in for the host's catalog types: the entity type of a catalog, which names the type of its items.
package com.e1c.g5rt.appengine.catalog.common.types;

import com.e1c.g5rt.types.IG5Type;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class CatalogEntityType {

    private final CatalogItemType itemType;
    private final IG5Type refType;
    private final Info info;

    CatalogEntityType(String name) {
        this.itemType = new CatalogItemType(this);
        this.refType = new IG5Type() {
            @Override
            public boolean canValueBeAssigned(Object value) {
                return value instanceof CatalogItem && ((CatalogItem) value).getType() == itemType;
            }

            @Override
            public String toString() {
                return name + ".Ref";
            }
        };
        // The id is derived from the name, so the same catalog always gets the same id.
        this.info = new Info(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)));
    }

    /** The type of references to the catalog's items. */
    public IG5Type getRefType() {
        return refType;
    }

    public CatalogItemType getItemType() {
        return itemType;
    }

    /** The metadata object of the type; its id keys the entity metadata. */
    public Info getInfo() {
        return info;
    }

    public static final class Info {

        private final UUID id;

        Info(UUID id) {
            this.id = id;
        }

        public UUID getId() {
            return id;
        }
    }
}
