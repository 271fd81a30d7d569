// Stand-in for the host's caches: a snapshot cache kept in the application cache under a name;
// a value computed for another snapshot is computed again.
package com.e1c.g5rt.appengine.core.commons.cache;

import com.e1c.g5rt.appengine.core.cache.espi.IG5ApplicationCache;
import com.e1c.g5rt.appengine.core.rtmetadata.api.RtMetadataSnapshot;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class ApplicationSnapshotCache<K, V> implements SnapshotCache<K, V, RtMetadataSnapshot> {

    private final IG5ApplicationCache cache;
    private final String name;

    public ApplicationSnapshotCache(IG5ApplicationCache cache, String name) {
        this.cache = cache;
        this.name = name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(K key, RtMetadataSnapshot snapshot, Supplier<V> loader) {
        List<Object> cacheKey = List.of(name, key);
        Map.Entry<RtMetadataSnapshot, V> cached = (Map.Entry<RtMetadataSnapshot, V>) cache.values().get(cacheKey);
        if (cached != null && cached.getKey() == snapshot) {
            return cached.getValue();
        }
        V value = loader.get();
        cache.values().put(cacheKey, Map.entry(snapshot, value));
        return value;
    }
}
