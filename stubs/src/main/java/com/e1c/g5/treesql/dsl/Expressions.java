// Stand-in for the host's tree-SQL DSL: factories of leaf expressions and BETWEEN.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.treesql.ast.expressions.Expression;
import com.e1c.g5.treesql.ast.expressions.Expression.Op;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.check.BetweenExpression;

public final class Expressions {

    private Expressions() {
    }

    public static IExpression namedParameter(String name) {
        return Expression.of(Op.PARAMETER, name);
    }

    public static IExpression constant(Object value) {
        return Expression.of(Op.CONSTANT, value);
    }

    public static BetweenExpression between(IExpression value, IExpression low, IExpression high) {
        return new BetweenExpression(value, low, high);
    }
}
