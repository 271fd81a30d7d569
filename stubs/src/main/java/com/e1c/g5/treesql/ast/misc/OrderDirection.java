// Stand-in for the host's tree-SQL AST: the direction of an order item.
package com.e1c.g5.treesql.ast.misc;

public enum OrderDirection {
    ASC,
    DESC
}
