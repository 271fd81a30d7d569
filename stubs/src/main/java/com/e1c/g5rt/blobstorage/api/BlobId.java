// Stand-in for the host's blob storage: the id of a stored blob.
package com.e1c.g5rt.blobstorage.api;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class BlobId {

    private final UUID id;

    public BlobId(UUID id) {
        this.id = id;
    }

    public static BlobId fromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new BlobId(new UUID(buffer.getLong(), buffer.getLong()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlobId && id.equals(((BlobId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
