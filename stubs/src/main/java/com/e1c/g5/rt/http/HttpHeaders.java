// Stand-in for the host's HTTP library: a plain list of headers; names are matched ignoring case.
package com.e1c.g5.rt.http;

import java.util.ArrayList;
import java.util.List;

public final class HttpHeaders implements IHttpHeaders {

    public static final String CONTENT_TYPE = "Content-Type";

    private final List<HttpHeaderEntry> entries = new ArrayList<>();

    public HttpHeaders() {
    }

    public HttpHeaders(IHttpHeaders headers) {
        addAll(headers);
    }

    public HttpHeaders add(String name, String value) {
        entries.add(new HttpHeaderEntry(name, value));
        return this;
    }

    public HttpHeaders addAll(IHttpHeaders headers) {
        entries.addAll(headers.entries());
        return this;
    }

    /** Replaces every header of that name with one. */
    public HttpHeaders set(String name, String value) {
        return remove(name).add(name, value);
    }

    public HttpHeaders remove(String name) {
        entries.removeIf(e -> e.getName().equalsIgnoreCase(name));
        return this;
    }

    public HttpHeaders clear() {
        entries.clear();
        return this;
    }

    public String get(String name) {
        return entries.stream().filter(e -> e.getName().equalsIgnoreCase(name)).map(HttpHeaderEntry::getValue)
                .findFirst().orElse(null);
    }

    @Override
    public List<HttpHeaderEntry> entries() {
        return List.copyOf(entries);
    }

    @Override
    public ContentType contentType() {
        String value = get(CONTENT_TYPE);
        return value == null ? null : ContentType.parse(value);
    }
}
