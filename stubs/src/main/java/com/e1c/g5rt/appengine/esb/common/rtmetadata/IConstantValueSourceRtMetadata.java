// Stand-in for the host's runtime metadata: a value source giving a constant.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

public interface IConstantValueSourceRtMetadata extends IValueSourceRtMetadata {

    Object getValue();

    @Override
    default IValueSource accept(ValueSourceRtMetadataVisitor visitor) {
        return visitor.mapConstant(this);
    }
}
