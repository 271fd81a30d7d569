// Stand-in for the host's binary data: stores blobs, each until its deadline.
package com.e1c.g5rt.appengine.core.binary;

import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.blobstorage.api.BlobProperties;

import java.io.InputStream;

import org.threeten.bp.Instant;

public interface BlobStorage {

    G5BinaryObjectRef store(long size, String mimeType, boolean compress, BlobProperties properties, InputStream content,
            boolean temporary, Instant deleteDeadline);

    void delete(BlobId id);
}
