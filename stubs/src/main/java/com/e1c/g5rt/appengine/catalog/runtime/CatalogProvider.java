// Stand-in for the host's catalogs: loads catalog items.
package com.e1c.g5rt.appengine.catalog.runtime;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;

public interface CatalogProvider {

    @Nullable
    CatalogItemRuntime findItem(CatalogItem item, boolean forUpdate);
}
