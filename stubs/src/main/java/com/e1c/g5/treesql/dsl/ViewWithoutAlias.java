// Stand-in for the host's tree-SQL DSL: a view named for a query, before it gets an alias.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.datalayer.misc.LongName;

public final class ViewWithoutAlias {

    private final LongName table;

    private ViewWithoutAlias(LongName table) {
        this.table = table;
    }

    public static ViewWithoutAlias view(LongName table) {
        return new ViewWithoutAlias(table);
    }

    public RowsSource.View as(RowsSourcePlaceHolder alias) {
        return new RowsSource.View(table, alias.getName());
    }

    public LongName getView() {
        return table;
    }
}
