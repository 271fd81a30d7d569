package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5.treesql.execution.MemoryTreeSqlExecutor;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;

/**
 * The host's transactions over the example's in-memory database: a transaction remembers the
 * database as it began and puts it back on rollback, or when it is closed without a commit.
 */
public final class ExampleTransactions implements TransactionManager {

    private final MemoryTreeSqlExecutor database;
    private final ThreadLocal<Integer> depth = ThreadLocal.withInitial(() -> 0);

    public ExampleTransactions(MemoryTreeSqlExecutor database) {
        this.database = database;
    }

    @Override
    public Transaction beginTransaction() {
        Object before = database.snapshot();
        depth.set(depth.get() + 1);
        return new Transaction() {
            private boolean open = true;

            @Override
            public void commit() {
                end();
            }

            @Override
            public void rollback() {
                database.restore(before);
                end();
            }

            @Override
            public void close() {
                if (open) {
                    rollback();
                }
            }

            private void end() {
                if (open) {
                    open = false;
                    depth.set(depth.get() - 1);
                }
            }
        };
    }

    @Override
    public boolean isActive() {
        return depth.get() > 0;
    }
}
