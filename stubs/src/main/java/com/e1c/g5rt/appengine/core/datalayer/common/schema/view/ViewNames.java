// Stand-in for the host's data layer: where the metadata of the views lies.
package com.e1c.g5rt.appengine.core.datalayer.common.schema.view;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;

public final class ViewNames {

    private ViewNames() {
    }

    public static RtMetadataPath forCatalog(CatalogKind kind) {
        return RtMetadataPath.of("views").createChildPath(kind);
    }
}
