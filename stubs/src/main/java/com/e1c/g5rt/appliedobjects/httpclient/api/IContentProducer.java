// Stand-in for the host's HTTP client: a request body given as a stream.
package com.e1c.g5rt.appliedobjects.httpclient.api;

import java.io.InputStream;

public interface IContentProducer {

    InputStream getStream();

    /** The size in bytes, or null when unknown. */
    Long getSize();
}
