// Stand-in for the host's catalogs: a catalog item as loaded, with its field values and state.
package com.e1c.g5rt.appengine.catalog.runtime;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;

import java.util.UUID;

public interface CatalogItemRuntime {

    CatalogItem getItem();

    UUID getId();

    Object getField(String name);

    boolean isNew();

    boolean isModified();

    boolean isMarkedForDeletion();
}
