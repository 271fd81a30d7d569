// Stand-in for the host's tree-SQL DSL: the static builders of statements and their clauses.
package com.e1c.g5.treesql.dsl;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.treesql.ast.expressions.FieldExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.ast.statements.UpdateStatement;

import java.util.Collection;
import java.util.List;

public final class QueryConstruct {

    public record From(RowsSource source) {
    }

    public record Where(IExpression condition) {
    }

    public record Using(RowsSource.View view) {
    }

    public record Into(LongName table) {
    }

    public record Target(LongName table) {
    }

    public record Columns(List<String> names) {
    }

    public record Parameters(List<String> names) {
    }

    public record SetClause(List<FieldValue> values) {
    }

    public record FieldValue(String column, Object value) {
    }

    public record Top(IExpression count) {
    }

    private QueryConstruct() {
    }

    public static SelectStatement selectQuery(SelectList select, From from) {
        return selectQuery(select, from, null);
    }

    public static SelectStatement selectQuery(SelectList select, From from, Where where) {
        return selectQuery(select, from, where, null, null, null);
    }

    /** groupBy and having are not supported and must be null. */
    public static SelectStatement selectQuery(SelectList select, From from, Where where, Object groupBy,
            Object having, Top top) {
        if (groupBy != null || having != null) {
            throw new UnsupportedOperationException("GROUP BY and HAVING are not supported");
        }
        return new SelectStatement(select, from.source(), where == null ? null : where.condition(),
                top == null ? null : top.count(), null, List.of());
    }

    public static From from(LongName table) {
        return new From(new RowsSource.View(table, null));
    }

    public static From from(RowsSource source) {
        return new From(source);
    }

    public static Where where(IExpression condition) {
        return new Where(condition);
    }

    public static FieldExpression field(String column) {
        return new FieldExpression(null, column);
    }

    public static DeleteStatement delete(From from, Where where) {
        if (!(from.source() instanceof RowsSource.View view)) {
            throw new IllegalArgumentException("DELETE needs a single view, not a join");
        }
        return new DeleteStatement(view, where.condition());
    }

    public static DeleteStatement delete(RowsSourcePlaceHolder target, Using using, Where where) {
        if (!target.getName().equals(using.view().alias())) {
            throw new IllegalArgumentException("DELETE target " + target.getName() + " is not the alias of USING");
        }
        return new DeleteStatement(using.view(), where.condition());
    }

    public static Using using(RowsSource.View view) {
        return new Using(view);
    }

    public static InsertValuesStatement insert(Into into, Columns columns, Parameters parameters) {
        if (columns.names().size() != parameters.names().size()) {
            throw new IllegalArgumentException("INSERT needs one parameter per column");
        }
        return new InsertValuesStatement(into.table(), columns.names(), parameters.names());
    }

    public static Into into(LongName table) {
        return new Into(table);
    }

    public static Columns columns(String... names) {
        return new Columns(List.of(names));
    }

    public static Parameters parameters(String... names) {
        return new Parameters(List.of(names));
    }

    public static Parameters parameters(Collection<String> names) {
        return new Parameters(List.copyOf(names));
    }

    public static UpdateStatement update(Target target, SetClause set, Where where) {
        return new UpdateStatement(target.table(), set.values(), where.condition());
    }

    public static Target target(LongName table) {
        return new Target(table);
    }

    public static SetClause set(FieldValue... values) {
        return new SetClause(List.of(values));
    }

    public static FieldValue fieldValue(String column, Object value) {
        return new FieldValue(column, value);
    }

    public static Top top(IExpression count) {
        return new Top(count);
    }
}
