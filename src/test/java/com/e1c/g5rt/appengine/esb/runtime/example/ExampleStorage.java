package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.binary.BlobStorage;
import com.e1c.g5rt.appengine.core.binary.G5BinaryObjectRef;
import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.blobstorage.api.BlobProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.threeten.bp.Instant;

/**
 * The host's blob storage, kept in memory: the content of each blob by its id.
 */
public final class ExampleStorage implements BlobStorage, BinaryStorage {

    private final Map<BlobId, byte[]> blobs = new ConcurrentHashMap<>();

    @Override
    public G5BinaryObjectRef store(long size, String mimeType, boolean compress, BlobProperties properties,
            InputStream content, boolean temporary, Instant deleteDeadline) {
        BlobId id = new BlobId(UUID.randomUUID());
        try {
            blobs.put(id, content.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new G5BinaryObjectRef(id, temporary);
    }

    @Override
    public void delete(BlobId id) {
        blobs.remove(id);
    }

    @Override
    public BinaryData read(BlobId id, boolean checkAccess) {
        byte[] content = blobs.get(id);
        return () -> new ByteArrayInputStream(content);
    }

    public Map<BlobId, byte[]> blobs() {
        return blobs;
    }
}
