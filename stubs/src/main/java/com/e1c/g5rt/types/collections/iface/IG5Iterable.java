// Stand-in for the host's G5 collections: something application code can iterate, with its G5 type.
package com.e1c.g5rt.types.collections.iface;

import com.e1c.g5rt.types.vals.IG5TypeHolder;

public interface IG5Iterable<T> extends Iterable<T>, IG5TypeHolder {
}
