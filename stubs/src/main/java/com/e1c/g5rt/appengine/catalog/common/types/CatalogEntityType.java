// Stand-in for the host's catalog types: the entity type of a catalog, which names the type of its items.
package com.e1c.g5rt.appengine.catalog.common.types;

public final class CatalogEntityType {

    private final CatalogItemType itemType;

    CatalogEntityType() {
        this.itemType = new CatalogItemType(this);
    }

    public CatalogItemType getItemType() {
        return itemType;
    }
}
