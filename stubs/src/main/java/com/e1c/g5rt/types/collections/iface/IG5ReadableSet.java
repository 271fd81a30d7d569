// Stand-in for the host's G5 collections: a read-only set seen by application code.
package com.e1c.g5rt.types.collections.iface;

public interface IG5ReadableSet<T> extends IG5Collection<T> {
}
