// Stand-in for the bus API: the HTTP request an HTTP node sends, as the bus reads it.
package com.e1c.g5rt.esb.api.http;

import java.net.URI;
import java.util.Map;
import java.util.stream.Stream;

public interface IHttpCallRequest {

    String getHttpMethod();

    URI getURI();

    String getUsername();

    String getPassword();

    String getDomain();

    Stream<Map.Entry<String, String>> getHeadersAsStream();

    String getHeaderContentType();

    /** Null when the request has no body. */
    IHttpContentProducer getContentProducer();
}
