// Stand-in for the host's G5 collections: a map of type Map<K, V> over a Java map (seen read-only here).
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.MapG5Type;

import com.google.common.collect.Maps;

import java.util.Map;

public final class G5Map<K, V> extends G5ReadableMap<K, V> {

    private G5Map(IG5Type type, Map<K, V> map) {
        super(type, map);
    }

    /** A fresh Java map to fill and then wrap. */
    public static <K, V> Map<K, V> initInner(int expectedSize) {
        return Maps.newLinkedHashMapWithExpectedSize(expectedSize);
    }

    /** Wraps the map; the map type is Map of the given key and value types. */
    public static <K, V> G5Map<K, V> wrapItems(IG5Type keyTypes, IG5Type valueTypes, Map<K, V> map) {
        return new G5Map<>(MapG5Type.of(keyTypes, valueTypes), map);
    }
}
