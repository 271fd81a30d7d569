// Stand-in for the host's G5 collections: a read-only set over a Java set, carrying its G5 type.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.ReadableSetG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableSet;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class G5ReadableSet<T> implements IG5ReadableSet<T> {

    private final IG5Type type;
    private final Set<T> items;

    private G5ReadableSet(IG5Type type, Set<T> items) {
        this.type = type;
        this.items = items;
    }

    /** A read-only view of the set; type is the whole set type. */
    public static <T> G5ReadableSet<T> wrap(IG5Type type, Set<? extends T> items) {
        return new G5ReadableSet<>(type, Collections.unmodifiableSet(items));
    }

    /** A read-only view of the set; the set type is ReadableSet of the given item types. */
    public static <T> G5ReadableSet<T> wrapItems(IG5Type itemTypes, Set<? extends T> items) {
        return wrap(ReadableSetG5Type.of(itemTypes), items);
    }

    @Override
    public IG5Type getG5Type() {
        return type;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
