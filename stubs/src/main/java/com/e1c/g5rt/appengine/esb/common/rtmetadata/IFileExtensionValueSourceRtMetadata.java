// Stand-in for the host's runtime metadata: a value source giving the extension of the message's file.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

public interface IFileExtensionValueSourceRtMetadata extends IValueSourceRtMetadata {

    @Override
    default IValueSource accept(ValueSourceRtMetadataVisitor visitor) {
        return visitor.mapFileExtension(this);
    }
}
