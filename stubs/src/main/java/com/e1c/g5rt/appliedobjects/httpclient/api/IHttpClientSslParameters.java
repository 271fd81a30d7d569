// Stand-in for the host's HTTP client: the TLS settings of a client; the stand-in never connects, so it has none.
package com.e1c.g5rt.appliedobjects.httpclient.api;

public interface IHttpClientSslParameters {
}
