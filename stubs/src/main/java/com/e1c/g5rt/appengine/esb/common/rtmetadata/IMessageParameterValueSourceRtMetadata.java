// Stand-in for the host's runtime metadata: a value source giving a parameter of the message.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

public interface IMessageParameterValueSourceRtMetadata extends IValueSourceRtMetadata {

    String getParameter();

    @Override
    default IValueSource accept(ValueSourceRtMetadataVisitor visitor) {
        return visitor.mapMessageParameter(this);
    }
}
