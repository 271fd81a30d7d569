// Stand-in for the host's runtime metadata: a visitor over the kinds of conditions.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.predicates.IPredicate;

public interface IPredicateRtMetadataVisitor {

    IPredicate convertGroup(IGroupPredicateRtMetadata predicate);

    IPredicate convertSimple(ISimplePredicateRtMetadata predicate);
}
