// Stand-in for the host's runtime metadata: a parameter of a metric.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import java.util.UUID;

public interface IMetricParameterInfoRtMetadata {

    UUID getId();

    String getName();
}
