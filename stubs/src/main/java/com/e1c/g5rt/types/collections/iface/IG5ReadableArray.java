// Stand-in for the host's G5 collections: a read-only array seen by application code.
package com.e1c.g5rt.types.collections.iface;

import java.util.List;

public interface IG5ReadableArray<T> extends IG5Collection<T> {

    /** A read-only list view of the items. */
    List<T> asCollection();
}
