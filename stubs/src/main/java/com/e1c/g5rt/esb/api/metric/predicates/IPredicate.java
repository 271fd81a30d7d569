// Stand-in for the bus API: the condition of an updating metric.
package com.e1c.g5rt.esb.api.metric.predicates;

public interface IPredicate {
}
