// Stand-in for the host's tree-SQL DSL: the select list of a query, plain or DISTINCT.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.treesql.ast.expressions.IExpression;

import java.util.List;

public record SelectList(boolean distinct, List<IExpression> items) {

    public static SelectList select(IExpression... items) {
        return new SelectList(false, List.of(items));
    }

    public static SelectList select(List<? extends IExpression> items) {
        return new SelectList(false, List.copyOf(items));
    }

    public static SelectList selectDistinct(IExpression... items) {
        return new SelectList(true, List.of(items));
    }
}
