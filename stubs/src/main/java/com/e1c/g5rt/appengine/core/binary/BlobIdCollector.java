// Stand-in for the host's binary data: tells the host's binary collector which blobs are still in use.
package com.e1c.g5rt.appengine.core.binary;

import com.e1c.g5rt.blobstorage.api.BlobId;

import java.util.Collection;

public interface BlobIdCollector {

    Collection<BlobId> collectPictureBlobIds();
}
