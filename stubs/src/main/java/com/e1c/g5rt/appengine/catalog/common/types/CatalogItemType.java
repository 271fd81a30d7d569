// Stand-in for the host's catalog types: the type of the items of one catalog.
package com.e1c.g5rt.appengine.catalog.common.types;

public final class CatalogItemType {

    private final CatalogEntityType catalogType;

    CatalogItemType(CatalogEntityType catalogType) {
        this.catalogType = catalogType;
    }

    public CatalogEntityType getCatalogType() {
        return catalogType;
    }
}
