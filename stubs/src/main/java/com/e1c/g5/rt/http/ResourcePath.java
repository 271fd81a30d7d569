// Stand-in for the host's HTTP library: a resource path such as "/esb/channels", as its segments.
package com.e1c.g5.rt.http;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class ResourcePath {

    private final List<String> segments;

    private ResourcePath(List<String> segments) {
        this.segments = List.copyOf(segments);
    }

    /** Empty segments (doubled or trailing slashes) are dropped. */
    public static ResourcePath parse(String path) {
        return new ResourcePath(Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourcePath && segments.equals(((ResourcePath) o).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
