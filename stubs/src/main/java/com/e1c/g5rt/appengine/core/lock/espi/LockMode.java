// Stand-in for the host's locks: how a lock is held.
package com.e1c.g5rt.appengine.core.lock.espi;

public enum LockMode {
    SHARED,
    EXCLUSIVE
}
