// Stand-in for the host's tree-SQL executor: thrown when a write would duplicate a unique key.
package com.e1c.g5.treesql.execution;

public class TreeSqlUniquenessViolationException extends RuntimeException {

    public TreeSqlUniquenessViolationException(String message) {
        super(message);
    }
}
