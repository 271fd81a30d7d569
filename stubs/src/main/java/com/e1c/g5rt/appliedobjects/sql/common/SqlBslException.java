// Stand-in for the host's SQL API: an SqlException as script code sees it; the SqlException is its cause.
package com.e1c.g5rt.appliedobjects.sql.common;

import com.e1c.g5rt.appliedobjects.sql.api.SqlException;

public class SqlBslException extends RuntimeException {

    public SqlBslException(SqlException cause) {
        super(cause.getMessage(), cause);
    }
}
