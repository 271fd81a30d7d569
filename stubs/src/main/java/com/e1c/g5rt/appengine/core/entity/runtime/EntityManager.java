// Stand-in for the host's entities: gives references to stored entities.
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItemType;

import java.util.UUID;

public interface EntityManager {

    CatalogItem getReference(CatalogItemType type, UUID id);
}
