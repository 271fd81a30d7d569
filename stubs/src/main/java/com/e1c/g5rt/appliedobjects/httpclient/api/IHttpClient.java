// Stand-in for the host's HTTP client: makes requests that share the client's settings.
package com.e1c.g5rt.appliedobjects.httpclient.api;

public interface IHttpClient {

    /** A client like this one with other TLS settings. */
    IHttpClient withSslParameters(IHttpClientSslParameters sslParameters);

    IHttpRequest createRequest(String httpMethod, String url);
}
