// Stand-in for the host's runtime metadata: a value source giving a parameter of the process.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

public interface IProcessParameterValueSourceRtMetadata extends IValueSourceRtMetadata {

    String getParameterName();

    @Override
    default IValueSource accept(ValueSourceRtMetadataVisitor visitor) {
        return visitor.mapProcessParameter(this);
    }
}
