// Stand-in for the bus API: the response to an HTTP request the bus sent.
package com.e1c.g5rt.esb.api.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IHttpCallResponse extends AutoCloseable {

    int getStatusCode();

    String getReasonPhrase();

    List<Map.Entry<String, String>> getHeaders();

    InputStream getBodyStream();

    @Override
    void close();
}
