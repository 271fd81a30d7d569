// Stand-in for the host's catalog types: a reference to an item of a catalog; equal by type and id.
package com.e1c.g5rt.appengine.catalog.common.types;

import java.util.Objects;
import java.util.UUID;

public class CatalogItem {

    private final CatalogItemType type;
    private final UUID id;

    public CatalogItem(CatalogItemType type, UUID id) {
        this.type = type;
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    public CatalogItemType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CatalogItem && id.equals(((CatalogItem) o).id) && type == ((CatalogItem) o).type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
