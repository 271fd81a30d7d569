// Stand-in for the host's HTTP library: one header of a request or response.
package com.e1c.g5.rt.http;

public final class HttpHeaderEntry {

    private final String name;
    private final String value;

    public HttpHeaderEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
