// Stand-in for the host's runtime metadata: where a value of a metric comes from.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

public interface IValueSourceRtMetadata {

    IValueSource accept(ValueSourceRtMetadataVisitor visitor);
}
