// Stand-in for the host's tree-SQL AST: value BETWEEN low AND high, both ends inclusive.
package com.e1c.g5.treesql.ast.expressions.check;

import com.e1c.g5.treesql.ast.expressions.IExpression;

public record BetweenExpression(IExpression value, IExpression low, IExpression high) implements IExpression {
}
