// Stand-in for the bus API: the condition that always holds.
package com.e1c.g5rt.esb.api.metric.predicates;

public final class NullPredicate implements IPredicate {

    public static final NullPredicate INSTANCE = new NullPredicate();

    private NullPredicate() {
    }
}
