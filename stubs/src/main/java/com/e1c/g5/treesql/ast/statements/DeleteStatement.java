// Stand-in for the host's tree-SQL AST: DELETE of the rows of one view that satisfy a condition.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.RowsSource;

public record DeleteStatement(RowsSource.View target, IExpression where) implements IDmlStatement {
}
