// Stand-in for the host's runtime metadata: a node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.IRtMetadata;

import java.util.UUID;

public interface INodeRtMetadata extends IRtMetadata {

    void accept(INodeRtMetadataVisitor visitor);

    UUID getId();

    String getName();

    String getDescription();

    @Nullable
    String getMetricsUpdate();

    MdList<IUpdatingMetricRtMetadata> getUpdatingMetrics();
}
