// Stand-in for the host's tree-SQL AST: a SELECT; the fluent methods return changed copies.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.RowsSource;
import com.e1c.g5.treesql.dsl.SelectList;

import java.util.List;

public record SelectStatement(SelectList select, RowsSource source, IExpression where, IExpression top,
        Integer fetch, List<IExpression> orderBy) {

    public SelectStatement fetch(int count) {
        return new SelectStatement(select, source, where, top, count, orderBy);
    }

    public SelectStatement orderBy(List<? extends IExpression> order) {
        return new SelectStatement(select, source, where, top, fetch, List.copyOf(order));
    }

    public SelectStatement orderBy(IExpression order) {
        return orderBy(List.of(order));
    }

    /** Adds the condition to the existing one with AND. */
    public SelectStatement where(IExpression condition) {
        IExpression combined = where == null ? condition : where.and(condition);
        return new SelectStatement(select, source, combined, top, fetch, orderBy);
    }
}
