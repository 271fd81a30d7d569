// Stand-in for the host's HTTP client: makes clients; their requests are plain objects and are never sent.
package com.e1c.g5rt.appliedobjects.httpclient;

import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpClient;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpClientSslParameters;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpRequest;

public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    public static IHttpClient createDefaultHttpClient() {
        return new Client(null);
    }

    private static final class Client implements IHttpClient {

        private final IHttpClientSslParameters sslParameters;

        Client(IHttpClientSslParameters sslParameters) {
            this.sslParameters = sslParameters;
        }

        @Override
        public IHttpClient withSslParameters(IHttpClientSslParameters sslParameters) {
            return new Client(sslParameters);
        }

        @Override
        public IHttpRequest createRequest(String httpMethod, String url) {
            return new HttpRequest(httpMethod, url, sslParameters);
        }
    }
}
