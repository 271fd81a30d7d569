// Stand-in for the host's G5 collections: a read-only array over a Java list, carrying its G5 type.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.ReadableArrayG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class G5ReadableArray<T> implements IG5ReadableArray<T> {

    private final IG5Type type;
    private final List<T> items;

    private G5ReadableArray(IG5Type type, List<T> items) {
        this.type = type;
        this.items = items;
    }

    /** A read-only view of the list; type is the whole array type. */
    public static <T> G5ReadableArray<T> wrap(IG5Type type, List<? extends T> items) {
        return new G5ReadableArray<>(type, Collections.unmodifiableList(items));
    }

    /** A read-only view of the list; the array type is ReadableArray of the given item types. */
    public static <T> G5ReadableArray<T> wrapItems(IG5Type itemTypes, List<? extends T> items) {
        return wrap(ReadableArrayG5Type.of(itemTypes), items);
    }

    /** A read-only copy of the items; type is the whole array type. */
    public static <T> G5ReadableArray<T> copy(IG5Type type, Collection<? extends T> items) {
        return wrap(type, new ArrayList<>(items));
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

    @Override
    public List<T> asCollection() {
        return items;
    }
}
