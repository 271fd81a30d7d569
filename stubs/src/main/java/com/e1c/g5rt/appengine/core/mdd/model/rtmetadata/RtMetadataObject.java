// Stand-in for the host's metadata model: a runtime metadata object found by the resolver.
package com.e1c.g5rt.appengine.core.mdd.model.rtmetadata;

import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;

public final class RtMetadataObject extends RtMetadataEntry<Object> {

    public RtMetadataObject(RtMetadataPath path, Object metadata) {
        super(path, metadata);
    }
}
