// Stand-in for the host's runtime metadata: where an updated metric's parameter comes from.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface IMetricParameterSourceRtMetadata {

    String getParameterName();

    IValueSourceRtMetadata getValueSource();
}
