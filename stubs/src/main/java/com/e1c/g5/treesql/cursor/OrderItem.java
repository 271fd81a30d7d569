// Stand-in for the host's tree-SQL cursors: one item of a cursor's order.
package com.e1c.g5.treesql.cursor;

import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.misc.OrderDirection;

import java.util.List;

public record OrderItem(List<IExpression> expressions, OrderDirection direction) {
}
