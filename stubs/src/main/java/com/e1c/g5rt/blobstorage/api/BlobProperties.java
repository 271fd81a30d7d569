// Stand-in for the host's blob storage: the properties a blob is stored with.
package com.e1c.g5rt.blobstorage.api;

public final class BlobProperties {

    private BlobProperties() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds blob properties. */
    public static final class Builder {

        public BlobProperties build() {
            return new BlobProperties();
        }
    }
}
