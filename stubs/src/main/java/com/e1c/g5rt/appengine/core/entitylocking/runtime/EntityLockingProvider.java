// Stand-in for the host's entity locks: locks an entity for the running transaction.
package com.e1c.g5rt.appengine.core.entitylocking.runtime;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;

public interface EntityLockingProvider {

    void lockItem(CatalogItem item);
}
