// Stand-in for the host's HTTP client: the response to an executed request, holding its connection until closed.
package com.e1c.g5rt.appliedobjects.httpclient.api;

import com.e1c.g5.rt.http.IHttpHeaders;

import java.io.InputStream;

public interface ICloseableHttpResponse extends AutoCloseable {

    int getStatusCode();

    String getReason();

    IHttpHeaders getHeaders();

    InputStream getBodyStream();

    @Override
    void close();
}
