// Stand-in for the host's tree-SQL AST: a column, qualified by a source alias or (source null) unqualified.
package com.e1c.g5.treesql.ast.expressions;

public record FieldExpression(String source, String name) implements IExpression {
}
