// Stand-in for the host's tree-SQL executor: one in-memory database running the statements the module builds.
package com.e1c.g5.treesql.execution;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.treesql.ast.expressions.Expression;
import com.e1c.g5.treesql.ast.expressions.Expression.Op;
import com.e1c.g5.treesql.ast.expressions.FieldExpression;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.expressions.check.BetweenExpression;
import com.e1c.g5.treesql.ast.misc.OrderDirection;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.IDmlStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.ast.statements.UpdateStatement;
import com.e1c.g5.treesql.cursor.CursorDirection;
import com.e1c.g5.treesql.cursor.OrderItem;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.dsl.QueryConstruct.FieldValue;
import com.e1c.g5.treesql.dsl.QueryConstruct.Where;
import com.e1c.g5.treesql.dsl.RowsSource;
import com.e1c.g5rt.types.base.NullG5Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.IntPredicate;

import org.threeten.bp.Instant;

/**
 * Tables are created on first insert and have no schema: a missing column reads as NULL. SQL NULL is
 * held as Java null. Conditions are three-valued: null stands for UNKNOWN.
 */
public class MemoryTreeSqlExecutor implements ITreeSqlExecutor {

    private Map<LongName, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<LongName, List<List<String>>> uniqueKeys = new HashMap<>();
    private BiFunction<Object, String, Object> attributeResolver;

    public MemoryTreeSqlExecutor() {
    }

    /** Each call declares one unique column set; a row with NULL in any of them never clashes. */
    public synchronized void declareUnique(LongName table, String... columns) {
        uniqueKeys.computeIfAbsent(table, t -> new ArrayList<>()).add(List.of(columns));
    }

    /** Resolves attribute(name) of a reference value, e.g. the Code of a catalog item. */
    public synchronized void setAttributeResolver(BiFunction<Object, String, Object> resolver) {
        this.attributeResolver = resolver;
    }

    /** A copy of the rows of a table, NULL as Java null. */
    public synchronized List<Map<String, Object>> rows(LongName table) {
        return copyRows(tables.getOrDefault(table, List.of()));
    }

    /** A copy of all table contents, for restore. */
    public synchronized Object snapshot() {
        return copyTables(tables);
    }

    @SuppressWarnings("unchecked")
    public synchronized void restore(Object snapshot) {
        tables = copyTables((Map<LongName, List<Map<String, Object>>>) snapshot);
    }

    /** Evaluates a WHERE clause against one row given as column name to value, e.g. for an entity reader. */
    public synchronized boolean matches(Where where, Map<String, Object> row) {
        return new Eval(new HostParameterContainer(Map.of())).test(where.condition(), Map.of("", row));
    }

    @Override
    public synchronized ITreeSqlRowSet executeQuery(SelectStatement query, HostParameterContainer parameters,
            TreeSqlExecuteOptions options) {
        List<ITreeSqlRow> rows = new ArrayList<>();
        for (Map<String, Object> values : new Eval(parameters).select(query)) {
            rows.add(new Row(values));
        }
        return new RowSet(rows);
    }

    @Override
    public synchronized int executeDml(IDmlStatement statement, HostParameterContainer parameters) {
        if (statement instanceof InsertValuesStatement insert) {
            return insert(insert, parameters);
        }
        if (statement instanceof UpdateStatement update) {
            return new Eval(parameters).update(update);
        }
        return new Eval(parameters).delete((DeleteStatement) statement);
    }

    @Override
    public synchronized int executeDmlBatch(InsertValuesStatement statement, List<HostParameterContainer> parameters) {
        int count = 0;
        for (HostParameterContainer row : parameters) {
            count += insert(statement, row);
        }
        return count;
    }

    /** Lexicographic: the first key beyond the cursor value, or equal and the next key beyond, and so on. */
    @Override
    public List<IExpression> createCursorCondition(List<OrderItem> order, List<IExpression> values,
            CursorDirection direction, boolean inclusive) {
        List<IExpression> keys = new ArrayList<>();
        List<Boolean> ascending = new ArrayList<>();
        for (OrderItem item : order) {
            for (IExpression key : item.expressions()) {
                keys.add(key);
                ascending.add(item.direction() == OrderDirection.ASC);
            }
        }
        if (keys.size() != values.size()) {
            throw new IllegalArgumentException("The cursor needs one value per order key");
        }
        IExpression condition = null;
        IExpression equalPrefix = null;
        for (int i = 0; i < keys.size(); i++) {
            boolean upwards = ascending.get(i) == (direction == CursorDirection.Forward);
            IExpression beyond = Expression.of(upwards ? Op.GT : Op.LT, null, keys.get(i), values.get(i));
            IExpression term = equalPrefix == null ? beyond : equalPrefix.and(beyond);
            condition = condition == null ? term : condition.or(term);
            IExpression equal = keys.get(i).eq(values.get(i));
            equalPrefix = equalPrefix == null ? equal : equalPrefix.and(equal);
        }
        if (inclusive) {
            condition = condition.or(equalPrefix);
        }
        return List.of(condition);
    }

    private int insert(InsertValuesStatement insert, HostParameterContainer parameters) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < insert.columns().size(); i++) {
            row.put(insert.columns().get(i), normalize(parameters.get(insert.parameters().get(i))));
        }
        List<Map<String, Object>> table = tables.computeIfAbsent(insert.table(), t -> new ArrayList<>());
        checkUnique(insert.table(), table, row, null);
        table.add(row);
        return 1;
    }

    private void checkUnique(LongName name, List<Map<String, Object>> table, Map<String, Object> row,
            Map<String, Object> self) {
        for (List<String> key : uniqueKeys.getOrDefault(name, List.of())) {
            if (key.stream().anyMatch(column -> row.get(column) == null)) {
                continue;
            }
            for (Map<String, Object> other : table) {
                if (other != self && key.stream().allMatch(column -> other.get(column) != null
                        && same(other.get(column), row.get(column)))) {
                    throw new TreeSqlUniquenessViolationException(
                            "Table " + name + ": a row with the same " + key + " exists: " + other);
                }
            }
        }
    }

    private List<Map<String, Object>> table(LongName name) {
        return tables.getOrDefault(name, List.of());
    }

    /** Evaluation of one statement run: its parameters and its uncorrelated subqueries' results. */
    private final class Eval {

        private final HostParameterContainer parameters;
        private final Map<SelectStatement, List<Object>> subqueries = new IdentityHashMap<>();

        Eval(HostParameterContainer parameters) {
            this.parameters = parameters;
        }

        List<Map<String, Object>> select(SelectStatement query) {
            List<Map<String, Map<String, Object>>> matching = new ArrayList<>();
            for (Map<String, Map<String, Object>> sources : scan(query.source())) {
                if (test(query.where(), sources)) {
                    matching.add(sources);
                }
            }
            matching.sort(order(query.orderBy()));
            Collection<Map<String, Object>> result = query.select().distinct() ? new LinkedHashSet<>() : new ArrayList<>();
            for (Map<String, Map<String, Object>> sources : matching) {
                Map<String, Object> values = new LinkedHashMap<>();
                List<IExpression> items = query.select().items();
                for (int i = 0; i < items.size(); i++) {
                    values.put(resultName(items.get(i), i), eval(items.get(i), sources));
                }
                result.add(values);
            }
            long limit = Long.MAX_VALUE;
            if (query.top() != null) {
                limit = ((Number) eval(query.top(), Map.of())).longValue();
            }
            if (query.fetch() != null) {
                limit = Math.min(limit, query.fetch());
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Iterator<Map<String, Object>> it = result.iterator(); it.hasNext() && rows.size() < limit; ) {
                rows.add(it.next());
            }
            return rows;
        }

        int update(UpdateStatement update) {
            List<Map<String, Object>> table = table(update.table());
            RowsSource.View view = new RowsSource.View(update.table(), null);
            List<Map<String, Object>> targets = new ArrayList<>();
            for (Map<String, Object> row : table) {
                if (test(update.where(), bind(Map.of(), view, row))) {
                    targets.add(row);
                }
            }
            for (Map<String, Object> row : targets) {
                Map<String, Object> changed = new LinkedHashMap<>(row);
                for (FieldValue value : update.values()) {
                    changed.put(value.column(), normalize(value.value()));
                }
                checkUnique(update.table(), table, changed, row);
                row.putAll(changed);
            }
            return targets.size();
        }

        int delete(DeleteStatement delete) {
            List<Map<String, Object>> table = table(delete.target().table());
            Set<Map<String, Object>> victims = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Map<String, Object> row : table) {
                if (test(delete.where(), bind(Map.of(), delete.target(), row))) {
                    victims.add(row);
                }
            }
            if (!victims.isEmpty()) {
                table.removeIf(victims::contains);
            }
            return victims.size();
        }

        /** Each result maps a source alias ("" when unaliased) to its row, or to null for a left-join miss. */
        private List<Map<String, Map<String, Object>>> scan(RowsSource source) {
            List<Map<String, Map<String, Object>>> result = new ArrayList<>();
            if (source instanceof RowsSource.View view) {
                for (Map<String, Object> row : table(view.table())) {
                    result.add(bind(Map.of(), view, row));
                }
                return result;
            }
            RowsSource.Join join = (RowsSource.Join) source;
            for (Map<String, Map<String, Object>> left : scan(join.left())) {
                boolean matched = false;
                for (Map<String, Object> row : table(join.right().table())) {
                    Map<String, Map<String, Object>> sources = bind(left, join.right(), row);
                    if (test(join.condition(), sources)) {
                        result.add(sources);
                        matched = true;
                    }
                }
                if (!matched && join.outer()) {
                    result.add(bind(left, join.right(), null));
                }
            }
            return result;
        }

        private Map<String, Map<String, Object>> bind(Map<String, Map<String, Object>> sources, RowsSource.View view,
                Map<String, Object> row) {
            Map<String, Map<String, Object>> result = new LinkedHashMap<>(sources);
            result.put(view.alias() == null ? "" : view.alias(), row);
            return result;
        }

        boolean test(IExpression condition, Map<String, Map<String, Object>> sources) {
            return condition == null || Boolean.TRUE.equals(eval(condition, sources));
        }

        private Object eval(IExpression expression, Map<String, Map<String, Object>> sources) {
            if (expression instanceof FieldExpression field) {
                return field(field, sources);
            }
            if (expression instanceof BetweenExpression between) {
                Object value = eval(between.value(), sources);
                return and(compare(value, eval(between.low(), sources), c -> c >= 0),
                        compare(value, eval(between.high(), sources), c -> c <= 0));
            }
            Expression node = (Expression) expression;
            List<IExpression> args = node.args();
            return switch (node.op()) {
                case CONSTANT -> normalize(node.value());
                case PARAMETER -> normalize(parameters.get((String) node.value()));
                case ALIAS, ASC, DESC -> eval(args.get(0), sources);
                case ATTRIBUTE -> attribute(eval(args.get(0), sources), (String) node.value());
                case EQ -> equal(eval(args.get(0), sources), eval(args.get(1), sources));
                case GT -> compare(eval(args.get(0), sources), eval(args.get(1), sources), c -> c > 0);
                case LT -> compare(eval(args.get(0), sources), eval(args.get(1), sources), c -> c < 0);
                case LT_OR_EQ -> compare(eval(args.get(0), sources), eval(args.get(1), sources), c -> c <= 0);
                case AND -> and(eval(args.get(0), sources), eval(args.get(1), sources));
                case OR -> or(eval(args.get(0), sources), eval(args.get(1), sources));
                case IS_NOT_NULL -> eval(args.get(0), sources) != null;
                case IN -> in(eval(args.get(0), sources), eval(args.get(1), sources));
                case IN_LIST -> {
                    List<Object> values = new ArrayList<>();
                    for (IExpression item : args.subList(1, args.size())) {
                        values.add(eval(item, sources));
                    }
                    yield in(eval(args.get(0), sources), values);
                }
                case IN_SUBQUERY -> in(eval(args.get(0), sources), subquery((SelectStatement) node.value()));
                case IN_VALUES -> in(eval(args.get(0), sources), node.value());
            };
        }

        /** An unqualified column is taken from the first joined source that has it. */
        private Object field(FieldExpression field, Map<String, Map<String, Object>> sources) {
            if (field.source() != null) {
                if (!sources.containsKey(field.source())) {
                    throw new IllegalArgumentException("Unknown source alias " + field.source());
                }
                Map<String, Object> row = sources.get(field.source());
                return row == null ? null : row.get(field.name());
            }
            for (Map<String, Object> row : sources.values()) {
                if (row != null && row.containsKey(field.name())) {
                    return row.get(field.name());
                }
            }
            return null;
        }

        private Object attribute(Object reference, String name) {
            if (reference == null) {
                return null;
            }
            if (attributeResolver == null) {
                throw new IllegalStateException("No attribute resolver set, cannot read " + name + " of " + reference);
            }
            return normalize(attributeResolver.apply(reference, name));
        }

        private List<Object> subquery(SelectStatement query) {
            List<Object> values = subqueries.get(query);
            if (values == null) {
                values = new ArrayList<>();
                for (Map<String, Object> row : select(query)) {
                    values.add(row.values().iterator().next());
                }
                subqueries.put(query, values);
            }
            return values;
        }

        private Comparator<Map<String, Map<String, Object>>> order(List<IExpression> items) {
            Comparator<Map<String, Map<String, Object>>> result = (a, b) -> 0;
            for (IExpression item : items) {
                Comparator<Map<String, Map<String, Object>>> key =
                        (a, b) -> compareForOrder(eval(item, a), eval(item, b));
                boolean descending = item instanceof Expression node && node.op() == Op.DESC;
                result = result.thenComparing(descending ? key.reversed() : key);
            }
            return result;
        }
    }

    private static String resultName(IExpression item, int index) {
        if (item instanceof FieldExpression field) {
            return field.name();
        }
        if (item instanceof Expression node && (node.op() == Op.ALIAS || node.op() == Op.ATTRIBUTE)) {
            return (String) node.value();
        }
        return "column" + (index + 1);
    }

    private static Object normalize(Object value) {
        return value == NullG5Type.NullValue.INSTANCE ? null : value;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) {
            return decimal(x).compareTo(decimal(y)) == 0;
        }
        return a.equals(b);
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) {
            return decimal(x).compareTo(decimal(y));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        throw new IllegalArgumentException("Cannot compare " + a + " with " + b);
    }

    /** NULL sorts first. */
    private static int compareForOrder(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return compareValues(a, b);
    }

    private static Boolean equal(Object a, Object b) {
        return a == null || b == null ? null : same(a, b);
    }

    private static Boolean compare(Object a, Object b, IntPredicate test) {
        return a == null || b == null ? null : test.test(compareValues(a, b));
    }

    private static Boolean and(Object a, Object b) {
        if (Boolean.FALSE.equals(a) || Boolean.FALSE.equals(b)) {
            return false;
        }
        return a == null || b == null ? null : true;
    }

    private static Boolean or(Object a, Object b) {
        if (Boolean.TRUE.equals(a) || Boolean.TRUE.equals(b)) {
            return true;
        }
        return a == null || b == null ? null : false;
    }

    /** The right side is a collection or a single value; an empty collection matches nothing. */
    private static Boolean in(Object value, Object set) {
        Collection<?> values = set instanceof Collection<?> collection ? collection : Collections.singletonList(set);
        if (value == null) {
            return values.isEmpty() ? false : null;
        }
        boolean unknown = false;
        for (Object candidate : values) {
            candidate = normalize(candidate);
            if (candidate == null) {
                unknown = true;
            } else if (same(value, candidate)) {
                return true;
            }
        }
        return unknown ? null : false;
    }

    private static BigDecimal decimal(Number number) {
        if (number instanceof BigDecimal decimal) {
            return decimal;
        }
        if (number instanceof BigInteger integer) {
            return new BigDecimal(integer);
        }
        if (number instanceof Double || number instanceof Float) {
            return BigDecimal.valueOf(number.doubleValue());
        }
        return BigDecimal.valueOf(number.longValue());
    }

    private static List<Map<String, Object>> copyRows(List<Map<String, Object>> rows) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    private static Map<LongName, List<Map<String, Object>>> copyTables(Map<LongName, List<Map<String, Object>>> tables) {
        Map<LongName, List<Map<String, Object>>> copy = new HashMap<>();
        tables.forEach((name, rows) -> copy.put(name, copyRows(rows)));
        return copy;
    }

    private record RowSet(List<ITreeSqlRow> rows) implements ITreeSqlRowSet {

        @Override
        public Iterator<ITreeSqlRow> iterator() {
            return rows.iterator();
        }

        @Override
        public void close() {
        }
    }

    private record Row(Map<String, Object> values) implements ITreeSqlRow {

        @Override
        public Object get(String column) {
            Object value = value(column);
            return value == null ? NullG5Type.NullValue.INSTANCE : value;
        }

        @Override
        public UUID getUuid(String column) {
            return (UUID) required(column);
        }

        @Override
        public UUID getUuidOrNull(String column) {
            return (UUID) value(column);
        }

        @Override
        public boolean getBoolean(String column) {
            return (Boolean) required(column);
        }

        @Override
        public Boolean getBooleanOrNull(String column) {
            return (Boolean) value(column);
        }

        @Override
        public String getString(String column) {
            return (String) required(column);
        }

        @Override
        public String getStringOrNull(String column) {
            return (String) value(column);
        }

        @Override
        public BigDecimal getNumber(String column) {
            return decimal((Number) required(column));
        }

        @Override
        public BigDecimal getNumberOrNull(String column) {
            Object value = value(column);
            return value == null ? null : decimal((Number) value);
        }

        @Override
        public Instant getInstant(String column) {
            return (Instant) required(column);
        }

        private Object value(String column) {
            if (!values.containsKey(column)) {
                throw new IllegalArgumentException("No column " + column + " in the result " + values.keySet());
            }
            return values.get(column);
        }

        private Object required(String column) {
            Object value = value(column);
            if (value == null) {
                throw new IllegalStateException("Column " + column + " is NULL");
            }
            return value;
        }
    }
}
