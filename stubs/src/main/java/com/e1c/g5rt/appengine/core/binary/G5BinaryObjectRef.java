// Stand-in for the host's binary data: a reference to a stored binary object.
package com.e1c.g5rt.appengine.core.binary;

import com.e1c.g5rt.blobstorage.api.BlobId;

public final class G5BinaryObjectRef {

    private final BlobId id;
    private final boolean temporary;

    public G5BinaryObjectRef(BlobId id, boolean temporary) {
        this.id = id;
        this.temporary = temporary;
    }

    public BlobId id() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof G5BinaryObjectRef && id.equals(((G5BinaryObjectRef) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
