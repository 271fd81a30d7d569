// Stand-in for the host's catalog types: the entity type of a catalog, which names the type of its items.
package com.e1c.g5rt.appengine.catalog.common.types;

import com.e1c.g5rt.types.IG5Type;

public final class CatalogEntityType {

    private final CatalogItemType itemType;
    private final IG5Type refType;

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
    }

    /** The type of references to the catalog's items. */
    public IG5Type getRefType() {
        return refType;
    }

    public CatalogItemType getItemType() {
        return itemType;
    }
}
