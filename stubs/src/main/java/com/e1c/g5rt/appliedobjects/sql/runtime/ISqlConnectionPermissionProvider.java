// Stand-in for the host's SQL API: decides which databases application code may connect to.
package com.e1c.g5rt.appliedobjects.sql.runtime;

public interface ISqlConnectionPermissionProvider {

    boolean isAllowed(String connectionString);
}
