// Stand-in for the host's metadata model: the path of a runtime metadata object, a list of keys.
package com.e1c.g5rt.appengine.core.mdd.model.id;

import java.util.ArrayList;
import java.util.List;

public final class RtMetadataPath {

    private final List<Object> keys;

    private RtMetadataPath(List<Object> keys) {
        this.keys = keys;
    }

    public static RtMetadataPath of(Object key) {
        return new RtMetadataPath(List.of(key));
    }

    public RtMetadataPath createChildPath(Object key) {
        List<Object> child = new ArrayList<>(keys);
        child.add(key);
        return new RtMetadataPath(child);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RtMetadataPath && keys.equals(((RtMetadataPath) o).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return keys.toString();
    }
}
