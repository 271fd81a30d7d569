// Stand-in for the host's runtime metadata: a condition comparing two values.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.predicates.ComparisonKind;
import com.e1c.g5rt.esb.api.metric.predicates.IPredicate;

public interface ISimplePredicateRtMetadata extends IPredicateRtMetadata {

    ComparisonKind getComparisonKind();

    IValueSourceRtMetadata getLeftValueSource();

    IValueSourceRtMetadata getRightValueSource();

    @Override
    default IPredicate accept(IPredicateRtMetadataVisitor visitor) {
        return visitor.convertSimple(this);
    }
}
