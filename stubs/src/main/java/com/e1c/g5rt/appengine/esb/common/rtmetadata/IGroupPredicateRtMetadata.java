// Stand-in for the host's runtime metadata: a condition joining other conditions.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.esb.api.metric.predicates.IPredicate;
import com.e1c.g5rt.esb.api.metric.predicates.PredicateGroupKind;

public interface IGroupPredicateRtMetadata extends IPredicateRtMetadata {

    PredicateGroupKind getPredicateGroupKind();

    MdList<IPredicateRtMetadata> getPredicates();

    @Override
    default IPredicate accept(IPredicateRtMetadataVisitor visitor) {
        return visitor.convertGroup(this);
    }
}
