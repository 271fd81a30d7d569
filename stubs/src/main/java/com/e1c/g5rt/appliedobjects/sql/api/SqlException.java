// Stand-in for the host's SQL API: a failed SQL operation, unchecked.
package com.e1c.g5rt.appliedobjects.sql.api;

public class SqlException extends RuntimeException {

    public SqlException(String message) {
        super(message);
    }

    public SqlException(String message, Throwable cause) {
        super(message, cause);
    }
}
