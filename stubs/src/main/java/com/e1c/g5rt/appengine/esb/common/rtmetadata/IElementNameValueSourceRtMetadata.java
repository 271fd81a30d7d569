// Stand-in for the host's runtime metadata: a value source giving the name of the element.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

public interface IElementNameValueSourceRtMetadata extends IValueSourceRtMetadata {

    @Override
    default IValueSource accept(ValueSourceRtMetadataVisitor visitor) {
        return visitor.mapElementName(this);
    }
}
