// Stand-in for the host's HTTP client: a request held in fields; executing it is not supported.
package com.e1c.g5rt.appliedobjects.httpclient;

import com.e1c.g5.rt.http.HttpHeaders;
import com.e1c.g5.rt.http.IHttpHeaders;
import com.e1c.g5rt.appliedobjects.httpclient.api.ICloseableHttpResponse;
import com.e1c.g5rt.appliedobjects.httpclient.api.IContentProducer;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpAuthMethod;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpClientSslParameters;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpContext;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpRequest;
import com.e1c.g5rt.appliedobjects.httpclient.api.InternetProxy;
import com.e1c.g5rt.appliedobjects.httpclient.common.types.HttpRequestType;
import com.e1c.g5rt.types.IG5Type;

import java.io.File;
import java.net.URI;
import java.util.Objects;

import org.threeten.bp.Duration;

public final class HttpRequest implements IHttpRequest {

    private final String httpMethod;
    private final String url;
    private final URI uri;
    private final IHttpClientSslParameters sslParameters;
    private HttpHeaders headers = new HttpHeaders();
    private IHttpAuthMethod authentication;
    private InternetProxy proxy;
    private Object content;
    private Duration connectionTimeout;
    private Duration requestTimeout;
    private int maxRedirects = 10;

    /** sslParameters may be null; url must be a valid URI. */
    public HttpRequest(String httpMethod, String url, IHttpClientSslParameters sslParameters) {
        this.httpMethod = Objects.requireNonNull(httpMethod);
        this.uri = URI.create(url);
        this.url = url;
        this.sslParameters = sslParameters;
    }

    @Override
    public String getHttpMethod() {
        return httpMethod;
    }

    @Override
    public IHttpClientSslParameters getSslParameters() {
        return sslParameters;
    }

    @Override
    public String getURLString() {
        return url;
    }

    @Override
    public URI getURL() {
        return uri;
    }

    @Override
    public Duration getConnectionTimeout() {
        return connectionTimeout;
    }

    @Override
    public IHttpRequest setConnectionTimeout(Duration connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    @Override
    public Duration getRequestTimeout() {
        return requestTimeout;
    }

    @Override
    public IHttpRequest setRequestTimeout(Duration requestTimeout) {
        this.requestTimeout = requestTimeout;
        return this;
    }

    @Override
    public int getMaxRedirects() {
        return maxRedirects;
    }

    @Override
    public IHttpRequest setMaxRedirects(int maxRedirects) {
        this.maxRedirects = maxRedirects;
        return this;
    }

    @Override
    public InternetProxy getProxy() {
        return proxy;
    }

    @Override
    public IHttpRequest setProxy(InternetProxy httpProxy) {
        this.proxy = httpProxy;
        return this;
    }

    @Override
    public IHttpAuthMethod getHttpAuthenticate() {
        return authentication;
    }

    @Override
    public IHttpRequest setAuthentication(IHttpAuthMethod authentication) {
        this.authentication = authentication;
        return this;
    }

    @Override
    public IHttpHeaders getHeaders() {
        return new HttpHeaders(headers);
    }

    @Override
    public IHttpRequest setHeaders(IHttpHeaders headers) {
        this.headers = new HttpHeaders(headers);
        return this;
    }

    @Override
    public IHttpRequest addHeaders(IHttpHeaders headers) {
        this.headers.addAll(headers);
        return this;
    }

    @Override
    public IHttpRequest addHeader(String name, Object value) {
        headers.add(name, String.valueOf(value));
        return this;
    }

    @Override
    public IHttpRequest setHeader(String name, Object value) {
        headers.set(name, String.valueOf(value));
        return this;
    }

    @Override
    public IHttpRequest removeHeader(String name) {
        headers.remove(name);
        return this;
    }

    @Override
    public IHttpRequest clearHeaders() {
        headers.clear();
        return this;
    }

    @Override
    public IHttpRequest setHeaderContentType(Object value) {
        return setHeader(HttpHeaders.CONTENT_TYPE, value);
    }

    @Override
    public IHttpRequest setHeaderCookie(Object value) {
        return setHeader("Cookie", value);
    }

    @Override
    public IHttpRequest setHeaderUserAgent(Object value) {
        return setHeader("User-Agent", value);
    }

    @Override
    public Object getContent() {
        return content;
    }

    @Override
    public IHttpRequest setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public IHttpRequest setContent(IContentProducer content) {
        this.content = content;
        return this;
    }

    @Override
    public IHttpRequest setContent(File content) {
        this.content = content;
        return this;
    }

    @Override
    public ICloseableHttpResponse execute() {
        // In this stub both execute overloads throw, since the one taking a context only calls
        // this one, unlike the host's HTTP client, which sends the request and returns its
        // response.
        throw new UnsupportedOperationException("The stand-in HTTP client sends no requests");
    }

    @Override
    public ICloseableHttpResponse execute(IHttpContext context) {
        return execute();
    }

    @Override
    public IG5Type getG5Type() {
        return HttpRequestType.INSTANCE;
    }
}
