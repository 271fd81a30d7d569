// Stand-in for the host's entity locks: locks entities until the handle is closed.
package com.e1c.g5rt.appengine.core.entitylocking.runtime;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.runtime.LockHandle;

import java.util.List;

public interface EntityLockingService {

    LockHandle lock(List<CatalogItem> items, LockMode mode);
}
