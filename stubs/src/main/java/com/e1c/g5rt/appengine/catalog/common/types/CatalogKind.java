// Stand-in for the host's catalog types: the type of a catalog, known by a unique id.
package com.e1c.g5rt.appengine.catalog.common.types;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.QNames;

public final class CatalogKind implements IG5Type {

    private final String uniqueId;
    private final QNames qNames;
    private final CatalogEntityType catalogType;

    public CatalogKind(String uniqueId, QNames qNames) {
        this.uniqueId = uniqueId;
        this.qNames = qNames;
        this.catalogType = new CatalogEntityType(qNames.getFullNameInDefault());
    }

    public CatalogEntityType getCatalogType() {
        return catalogType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public QNames getQNames() {
        return qNames;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CatalogKind && uniqueId.equals(((CatalogKind) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
