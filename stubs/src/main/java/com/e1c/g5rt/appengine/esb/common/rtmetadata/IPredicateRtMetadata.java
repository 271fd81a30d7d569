// Stand-in for the host's runtime metadata: the condition of an updating metric.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.predicates.IPredicate;

public interface IPredicateRtMetadata {

    IPredicate accept(IPredicateRtMetadataVisitor visitor);
}
