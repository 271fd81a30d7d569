// Stand-in for the host's metadata model: the root key of one kind of runtime metadata.
package com.e1c.g5rt.appengine.core.mdd.model.id;

public final class RtMetadataKey {

    private final RtMetadataPath path;

    public RtMetadataKey(String name) {
        this.path = RtMetadataPath.of(name);
    }

    public RtMetadataPath getPath() {
        return path;
    }
}
