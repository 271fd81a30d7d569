// Stand-in for the bus API: how a group condition joins its conditions.
package com.e1c.g5rt.esb.api.metric.predicates;

public enum PredicateGroupKind {
    AND,
    OR
}
