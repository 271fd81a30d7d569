// Stand-in for the host's metadata model: an immutable list of metadata objects.
package com.e1c.g5rt.appengine.core.mdd.model.collections;

import java.util.Iterator;
import java.util.List;

import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

public final class MdList<T> implements Iterable<T> {

    private final List<T> items;

    private MdList(List<T> items) {
        this.items = items;
    }

    @SafeVarargs
    public static <T> MdList<T> of(T... items) {
        return new MdList<>(List.of(items));
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public Stream<T> stream8() {
        return StreamSupport.stream(items);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
