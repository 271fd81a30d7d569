// Stand-in for the host's G5 collections: a read-only map over a Java map, carrying its G5 type.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.ReadableMapG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class G5ReadableMap<K, V> implements IG5ReadableMap<K, V> {

    private final IG5Type type;
    private final Map<K, V> map;

    G5ReadableMap(IG5Type type, Map<K, V> map) {
        this.type = type;
        this.map = Collections.unmodifiableMap(map);
    }

    /** A read-only view of the map; type is the whole map type. */
    public static <K, V> G5ReadableMap<K, V> wrap(IG5Type type, Map<K, V> map) {
        return new G5ReadableMap<>(type, map);
    }

    /** A read-only view of the map; the map type is ReadableMap of the given key and value types. */
    public static <K, V> G5ReadableMap<K, V> wrapItems(IG5Type keyTypes, IG5Type valueTypes, Map<K, V> map) {
        return wrap(ReadableMapG5Type.of(keyTypes, valueTypes), map);
    }

    @Override
    public IG5Type getG5Type() {
        return type;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return map.entrySet().iterator();
    }

    @Override
    public Collection<V> values() {
        return map.values();
    }

    @Override
    public Map<K, V> asMap() {
        return map;
    }
}
