// Stand-in for the host's tree-SQL executor: runs queries and DML statements with named parameters.
package com.e1c.g5.treesql.execution;

import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.statements.IDmlStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.cursor.CursorDirection;
import com.e1c.g5.treesql.cursor.OrderItem;
import com.e1c.g5.treesql.dsl.HostParameterContainer;

import java.util.List;
import java.util.Map;

public interface ITreeSqlExecutor {

    default ITreeSqlRowSet executeQuery(SelectStatement query) {
        return executeQuery(query, new HostParameterContainer(Map.of()));
    }

    default ITreeSqlRowSet executeQuery(SelectStatement query, HostParameterContainer parameters) {
        return executeQuery(query, parameters, null);
    }

    ITreeSqlRowSet executeQuery(SelectStatement query, HostParameterContainer parameters,
            TreeSqlExecuteOptions options);

    default int executeDml(IDmlStatement statement) {
        return executeDml(statement, new HostParameterContainer(Map.of()));
    }

    /** Returns the number of rows inserted, updated or deleted. */
    int executeDml(IDmlStatement statement, HostParameterContainer parameters);

    /** Inserts one row per container. */
    int executeDmlBatch(InsertValuesStatement statement, List<HostParameterContainer> parameters);

    /**
     * One condition selecting the rows strictly after (Forward) or before (Backward) the row holding
     * the given values in the given order; inclusive adds that row itself.
     */
    List<IExpression> createCursorCondition(List<OrderItem> order, List<IExpression> values,
            CursorDirection direction, boolean inclusive);
}
