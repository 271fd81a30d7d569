// Stand-in for the host's tree-SQL AST: INSERT of one row; columns[i] takes the value of named parameter parameters[i].
package com.e1c.g5.treesql.ast.statements;

import com.e1c.g5.datalayer.misc.LongName;

import java.util.List;

public record InsertValuesStatement(LongName table, List<String> columns, List<String> parameters)
        implements IDmlStatement {
}
