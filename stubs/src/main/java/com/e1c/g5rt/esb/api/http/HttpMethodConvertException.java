// Stand-in for the bus API: an HTTP method name that names no method.
package com.e1c.g5rt.esb.api.http;

public class HttpMethodConvertException extends RuntimeException {

    public HttpMethodConvertException(String name, Throwable cause) {
        super("Unknown HTTP method: " + name, cause);
    }
}
