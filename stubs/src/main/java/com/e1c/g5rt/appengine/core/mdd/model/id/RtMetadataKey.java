// Stand-in for the host's metadata model: the root key of one kind of runtime metadata.
package com.e1c.g5rt.appengine.core.mdd.model.id;

import java.util.UUID;

public final class RtMetadataKey {

    private final RtMetadataPath path;

    public RtMetadataKey(String name) {
        this.path = RtMetadataPath.of(name);
    }

    public RtMetadataPath getPath() {
        return path;
    }

    /** The path of the metadata of the given type. */
    public RtMetadataPath forType(Object type) {
        return path.createChildPath(type);
    }

    /** The path of the metadata with the given id. */
    public RtMetadataPath forId(UUID id) {
        return path.createChildPath(id);
    }
}
