// Stand-in for the host's catalogs: finds catalog items.
package com.e1c.g5rt.appengine.catalog.runtime;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItemType;

public interface CatalogItemService {

    @Nullable
    CatalogItem findByCode(CatalogItemType type, String code);
}
