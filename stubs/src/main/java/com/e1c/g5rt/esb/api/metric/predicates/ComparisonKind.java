// Stand-in for the bus API: how a simple condition compares its two values.
package com.e1c.g5rt.esb.api.metric.predicates;

public enum ComparisonKind {
    EQUAL,
    NOT_EQUAL,
    GREATER,
    GREATER_OR_EQUAL,
    LESS,
    LESS_OR_EQUAL
}
