// Stand-in for the host's tree-SQL executor: query options; the in-memory executor ignores them.
package com.e1c.g5.treesql.execution;

public enum TreeSqlExecuteOptions {
    NO_CURSOR
}
