// Stand-in for the host's tree-SQL DSL: what a query reads from, a view (aliased or not) or a chain of joins.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.treesql.ast.expressions.IExpression;

public interface RowsSource {

    default PendingJoin innerJoin(View view) {
        return new PendingJoin(this, view, false);
    }

    default PendingJoin leftJoin(View view) {
        return new PendingJoin(this, view, true);
    }

    /** A view; alias null when unaliased. */
    record View(LongName table, String alias) implements RowsSource {
    }

    record Join(RowsSource left, View right, boolean outer, IExpression condition) implements RowsSource {
    }

    record PendingJoin(RowsSource left, View right, boolean outer) {

        public Join on(IExpression condition) {
            return new Join(left, right, outer, condition);
        }
    }
}
