// Stand-in for the host's tree-SQL AST: UPDATE setting constant field values on the rows that satisfy a condition.
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.dsl.QueryConstruct.FieldValue;

import java.util.List;

public record UpdateStatement(LongName table, List<FieldValue> values, IExpression where) implements IDmlStatement {
}
