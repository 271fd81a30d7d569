// Stand-in for the host's model comparator: a condition on a view, the model and the comparison context.
package com._1c.dmf.comparator.predicates;

public interface IPredicate<A, B, C> {

    boolean test(A subject, B model, C context);
}
