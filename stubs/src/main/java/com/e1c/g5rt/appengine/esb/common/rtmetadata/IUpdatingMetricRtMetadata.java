// Stand-in for the host's runtime metadata: a metric that a node or route updates.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;

public interface IUpdatingMetricRtMetadata {

    String getName();

    IValueSourceRtMetadata getValueSource();

    @Nullable
    IPredicateRtMetadata getCondition();

    MdList<IMetricParameterSourceRtMetadata> getMetricParameterSources();
}
