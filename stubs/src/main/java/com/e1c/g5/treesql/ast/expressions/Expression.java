// Stand-in for the host's tree-SQL AST: one expression node (operator, its value, its operands).
package com.e1c.g5.treesql.ast.expressions;

import java.util.Arrays;
import java.util.List;

public record Expression(Op op, Object value, List<IExpression> args) implements IExpression {

    public enum Op {
        CONSTANT, PARAMETER, ALIAS, ATTRIBUTE, ASC, DESC,
        EQ, GT, LT, LT_OR_EQ, AND, OR, IS_NOT_NULL,
        IN, IN_LIST, IN_SUBQUERY, IN_VALUES
    }

    public static Expression of(Op op, Object value, IExpression... args) {
        return new Expression(op, value, Arrays.asList(args));
    }
}
