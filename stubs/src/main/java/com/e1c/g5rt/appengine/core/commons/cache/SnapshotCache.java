// Stand-in for the host's caches: values computed for one metadata snapshot.
package com.e1c.g5rt.appengine.core.commons.cache;

import java.util.function.Supplier;

public interface SnapshotCache<K, V, S> {

    /** The value cached for the key and snapshot; computed by the loader when there is none. */
    V get(K key, S snapshot, Supplier<V> loader);
}
