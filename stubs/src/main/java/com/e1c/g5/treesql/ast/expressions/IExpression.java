// Stand-in for the host's tree-SQL AST: an expression, with the fluent operators the module builds conditions with.
package com.e1c.g5.treesql.ast.expressions;

import com.e1c.g5.treesql.ast.expressions.Expression.Op;
import com.e1c.g5.treesql.ast.statements.SelectStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface IExpression {

    default IExpression eq(IExpression other) {
        return Expression.of(Op.EQ, null, this, other);
    }

    default IExpression eq(Object constant) {
        return eq(Expression.of(Op.CONSTANT, constant));
    }

    default IExpression gt(IExpression other) {
        return Expression.of(Op.GT, null, this, other);
    }

    default IExpression ltOrEq(IExpression other) {
        return Expression.of(Op.LT_OR_EQ, null, this, other);
    }

    default IExpression and(IExpression other) {
        return Expression.of(Op.AND, null, this, other);
    }

    default IExpression or(IExpression other) {
        return Expression.of(Op.OR, null, this, other);
    }

    default IExpression isNotNull() {
        return Expression.of(Op.IS_NOT_NULL, null, this);
    }

    /** The argument is usually a named parameter bound to a collection. */
    default IExpression in(IExpression values) {
        return Expression.of(Op.IN, null, this, values);
    }

    default IExpression in(SelectStatement subquery) {
        return Expression.of(Op.IN_SUBQUERY, subquery, this);
    }

    default IExpression in(List<? extends IExpression> values) {
        List<IExpression> args = new ArrayList<>();
        args.add(this);
        args.addAll(values);
        return new Expression(Op.IN_LIST, null, args);
    }

    default IExpression inValues(Collection<?> values) {
        return Expression.of(Op.IN_VALUES, new ArrayList<>(values), this);
    }

    default IExpression asc() {
        return Expression.of(Op.ASC, null, this);
    }

    default IExpression desc() {
        return Expression.of(Op.DESC, null, this);
    }

    default IExpression as(String alias) {
        return Expression.of(Op.ALIAS, alias, this);
    }

    /** Dereferences a reference value: the named attribute of the referenced object. */
    default IExpression attribute(String name) {
        return Expression.of(Op.ATTRIBUTE, name, this);
    }
}
