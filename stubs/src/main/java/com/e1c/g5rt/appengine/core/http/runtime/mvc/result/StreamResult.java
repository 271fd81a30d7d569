// Stand-in for the host's HTTP MVC: a result whose body is a stream of bytes.
package com.e1c.g5rt.appengine.core.http.runtime.mvc.result;

import java.io.InputStream;

public final class StreamResult implements ActionResult {

    private final String contentType;
    private final InputStream body;
    private int statusCode = 200;

    public StreamResult(String contentType, InputStream body) {
        this.contentType = contentType;
        this.body = body;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getBody() {
        return body;
    }
}
