// Stand-in for the host's tree-SQL DSL: a source alias (t1, t2, t3) and its qualified columns.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.treesql.ast.expressions.FieldExpression;

public final class RowsSourcePlaceHolder {

    public static final RowsSourcePlaceHolder T1 = new RowsSourcePlaceHolder("t1");
    public static final RowsSourcePlaceHolder T2 = new RowsSourcePlaceHolder("t2");
    private static final RowsSourcePlaceHolder T3 = new RowsSourcePlaceHolder("t3");

    private final String name;

    private RowsSourcePlaceHolder(String name) {
        this.name = name;
    }

    public static RowsSourcePlaceHolder t1() {
        return T1;
    }

    public static RowsSourcePlaceHolder t2() {
        return T2;
    }

    public static RowsSourcePlaceHolder t3() {
        return T3;
    }

    public String getName() {
        return name;
    }

    public FieldExpression field(String column) {
        return new FieldExpression(name, column);
    }
}
