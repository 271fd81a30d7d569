// Stand-in for the host's HTTP client: the G5 type of an HTTP request.
package com.e1c.g5rt.appliedobjects.httpclient.common.types;

import com.e1c.g5rt.types.IG5Type;

public final class HttpRequestType implements IG5Type {

    public static final HttpRequestType INSTANCE = new HttpRequestType();

    private HttpRequestType() {
    }

    @Override
    public String toString() {
        return "HttpRequest";
    }
}
