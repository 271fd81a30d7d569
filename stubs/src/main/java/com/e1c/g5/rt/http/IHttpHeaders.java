// Stand-in for the host's HTTP library: the headers of a request or response, in order.
package com.e1c.g5.rt.http;

import java.util.List;

public interface IHttpHeaders {

    List<HttpHeaderEntry> entries();

    /** The parsed Content-Type header, or null when there is none. */
    ContentType contentType();
}
