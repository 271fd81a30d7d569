// Stand-in for the host's G5 collections: a read-only map seen by application code; iterates its key-value pairs.
package com.e1c.g5rt.types.collections.iface;

import java.util.Collection;
import java.util.Map;

public interface IG5ReadableMap<K, V> extends IG5Collection<Map.Entry<K, V>> {

    Collection<V> values();

    /** A read-only view as a Java map. */
    Map<K, V> asMap();
}
