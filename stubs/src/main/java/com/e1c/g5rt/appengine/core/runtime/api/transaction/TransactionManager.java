// Stand-in for the host's transactions: begins transactions over the application's database.
package com.e1c.g5rt.appengine.core.runtime.api.transaction;

public interface TransactionManager {

    Transaction beginTransaction();

    boolean isActive();
}
