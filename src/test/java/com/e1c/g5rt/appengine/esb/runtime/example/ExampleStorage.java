/*
 * Keeps the module's blob and binary storage in memory: store reads the whole content stream and
 * files it under a random id with any delete deadline. Expired blobs are purged lazily whenever
 * blobs() runs, by comparing each deadline with the host clock supplier; read goes through
 * blobs(), so reading purges too. Streams handed out by read are tracked until closed, so tests
 * can check that openStreams() falls back to zero.
 */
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
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.threeten.bp.Instant;

/**
 * The host's blob storage, kept in memory: the content of each blob by its id, gone once its
 * deadline has passed on the host's clock.
 */
public final class ExampleStorage implements BlobStorage, BinaryStorage {

    private final Map<BlobId, byte[]> blobs = new ConcurrentHashMap<>();
    private final Map<BlobId, Instant> deadlines = new ConcurrentHashMap<>();
    /**
     * Concurrent set because streams can be opened and closed from different threads.
     */
    private final Set<InputStream> openStreams = ConcurrentHashMap.newKeySet();
    private final Supplier<Instant> now;

    public ExampleStorage(Supplier<Instant> now) {
        this.now = now;
    }

    @Override
    public G5BinaryObjectRef store(long size, String mimeType, boolean compress, BlobProperties properties,
            InputStream content, boolean temporary, Instant deleteDeadline) {
        // A random id per call, so storing the same content twice gives two blobs.
        BlobId id = new BlobId(UUID.randomUUID());
        try {
            blobs.put(id, content.readAllBytes());
            // A blob stored without a deadline stays until delete removes it.
            if (deleteDeadline != null) {
                deadlines.put(id, deleteDeadline);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The temporary flag goes only into the returned reference; the storage keeps temporary
        // blobs like any other.
        return new G5BinaryObjectRef(id, temporary);
    }

    @Override
    public void delete(BlobId id) {
        blobs.remove(id);
    }

    @Override
    public BinaryData read(BlobId id, boolean checkAccess) {
        // Goes through blobs(), so an expired blob is purged before the lookup.
        byte[] content = blobs().get(id);
        // Each call of the returned data opens a fresh stream over the same array; closing that
        // stream removes it from openStreams.
        return () -> {
            InputStream stream = new ByteArrayInputStream(content) {
                @Override
                public void close() {
                    openStreams.remove(this);
                }
            };
            openStreams.add(stream);
            return stream;
        };
    }

    /** How many streams read from blobs are not closed yet. */
    public int openStreams() {
        return openStreams.size();
    }

    /** The blobs whose deadline has not passed. */
    public Map<BlobId, byte[]> blobs() {
        deadlines.forEach((id, deadline) -> {
            // A deadline equal to now counts as passed: a 10:00 deadline is gone when the clock
            // reads 10:00. Deadlines stay in their map, so the check repeats on every call.
            if (!deadline.isAfter(now.get())) {
                blobs.remove(id);
            }
        });
        return blobs;
    }
}
