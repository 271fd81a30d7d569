// Stand-in for the host's locks: named locks of the application.
package com.e1c.g5rt.appengine.core.lock.runtime;

import com.e1c.g5rt.appengine.core.lock.espi.LockMode;

public interface LockProvider {

    LockHandle lock(String space, String kind, String key, LockMode mode);
}
