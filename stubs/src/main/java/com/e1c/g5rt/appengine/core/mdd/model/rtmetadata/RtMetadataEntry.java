// Stand-in for the host's metadata model: a runtime metadata object with its path.
package com.e1c.g5rt.appengine.core.mdd.model.rtmetadata;

import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;

public class RtMetadataEntry<T> {

    private final RtMetadataPath path;
    private final T metadata;

    public RtMetadataEntry(RtMetadataPath path, T metadata) {
        this.path = path;
        this.metadata = metadata;
    }

    public RtMetadataPath getPath() {
        return path;
    }

    public T getMetadata() {
        return metadata;
    }
}
