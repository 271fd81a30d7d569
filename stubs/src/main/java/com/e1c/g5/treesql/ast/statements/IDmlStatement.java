// Stand-in for the host's tree-SQL AST: a statement that changes table contents (insert, update, delete).
package com.e1c.g5.treesql.ast.statements;

public interface IDmlStatement {
}
