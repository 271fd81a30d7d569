// Stand-in for the host's catalogs: a catalog item as loaded, with its field values and state.
package com.e1c.g5rt.appengine.catalog.runtime;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.core.entity.common.model.EntityModel;
import com.e1c.g5rt.utils.common.QNames;

import java.util.UUID;

public interface CatalogItemRuntime {

    CatalogItem getItem();

    UUID getId();

    /** The catalog the item belongs to. */
    CatalogKind getType();

    /** The model of the catalog's items, their properties. */
    EntityModel getModel();

    Object getValue(String field);

    Object getValue(QNames property);

    boolean isNew();

    boolean isModified();

    boolean isMarkedForDeletion();
}
