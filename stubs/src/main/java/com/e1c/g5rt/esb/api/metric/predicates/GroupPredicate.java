// Stand-in for the bus API: a condition joining other conditions.
package com.e1c.g5rt.esb.api.metric.predicates;

import java.util.List;

public class GroupPredicate implements IPredicate {

    private final PredicateGroupKind kind;
    private final List<IPredicate> predicates;

    public GroupPredicate(PredicateGroupKind kind, List<IPredicate> predicates) {
        this.kind = kind;
        this.predicates = predicates;
    }
}
