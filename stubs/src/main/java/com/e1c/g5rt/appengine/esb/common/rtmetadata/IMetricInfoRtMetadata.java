// Stand-in for the host's runtime metadata: a metric declared by a scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;

import java.util.UUID;

public interface IMetricInfoRtMetadata {

    UUID getId();

    String getName();

    MdList<IMetricParameterInfoRtMetadata> getParameterInfos();
}
