// Stand-in for the host's transactions: one database transaction; closed without commit it rolls back.
package com.e1c.g5rt.appengine.core.runtime.api.transaction;

public interface Transaction extends AutoCloseable {

    void commit();

    void rollback();

    @Override
    void close();
}
