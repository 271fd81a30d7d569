// Stand-in for the host's G5 collections: an iterable of known size.
package com.e1c.g5rt.types.collections.iface;

public interface IG5Collection<T> extends IG5Iterable<T> {

    int size();
}
