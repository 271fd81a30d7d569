// Stand-in for the host's locks: a held lock, released on close.
package com.e1c.g5rt.appengine.core.lock.runtime;

public interface LockHandle extends AutoCloseable {

    @Override
    void close();
}
