// Stand-in for the bus API: the body of an HTTP request the bus sends.
package com.e1c.g5rt.esb.api.http;

import java.io.InputStream;

public interface IHttpContentProducer {

    InputStream getStream();

    /** The size in bytes, or null when unknown. */
    Long getSize();
}
