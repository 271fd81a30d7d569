// Stand-in for the host's binary data: reads stored blobs.
package com.e1c.g5rt.appengine.core.binary;

import com.e1c.g5rt.blobstorage.api.BlobId;

import java.io.InputStream;

public interface BinaryStorage {

    BinaryData read(BlobId id, boolean checkAccess);

    /** The content of a stored blob. */
    interface BinaryData {

        InputStream openStream();
    }
}
