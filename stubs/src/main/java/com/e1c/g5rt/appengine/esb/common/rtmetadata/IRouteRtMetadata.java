// Stand-in for the host's runtime metadata: a route between two nodes or a node and a group of a scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.IRtMetadata;

import java.util.UUID;

public interface IRouteRtMetadata extends IRtMetadata {

    @Nullable
    UUID getId();

    IRtMetadata getFrom();

    IRtMetadata getTo();

    boolean getIsChannel();

    String getChannelName();

    String getMetricsUpdate();

    MdList<IUpdatingMetricRtMetadata> getUpdatingMetrics();
}
