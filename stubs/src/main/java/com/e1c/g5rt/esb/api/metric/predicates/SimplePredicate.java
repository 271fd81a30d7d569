// Stand-in for the bus API: a condition comparing two values.
package com.e1c.g5rt.esb.api.metric.predicates;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

public class SimplePredicate implements IPredicate {

    private final ComparisonKind comparisonKind;
    private final IValueSource left;
    private final IValueSource right;

    public SimplePredicate(ComparisonKind comparisonKind, IValueSource left, IValueSource right) {
        this.comparisonKind = comparisonKind;
        this.left = left;
        this.right = right;
    }
}
