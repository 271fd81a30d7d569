/*
 * Adapts between two HTTP request views: one object implements both IHttpRequest and
 * IHttpCallRequest on top of a single delegate IHttpRequest. Built from an IHttpRequest, it wraps
 * that request directly. Built from an IHttpCallRequest, toHttpRequest first creates a new request
 * on a default client and copies across the method, URI, headers, credentials, content type and
 * body. IHttpRequest methods forward to the delegate. IHttpCallRequest methods read the delegate
 * and turn its authentication and body into plain strings and a content producer.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nullable;
import com.e1c.g5.rt.http.IHttpHeaders;
import com.e1c.g5rt.appliedobjects.httpclient.HttpClientFactory;
import com.e1c.g5rt.appliedobjects.httpclient.api.HttpAuthentication;
import com.e1c.g5rt.appliedobjects.httpclient.api.ICloseableHttpResponse;
import com.e1c.g5rt.appliedobjects.httpclient.api.IContentProducer;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpAuthMethod;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpClient;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpClientSslParameters;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpContext;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpRequest;
import com.e1c.g5rt.appliedobjects.httpclient.api.InternetProxy;
import com.e1c.g5rt.appliedobjects.httpclient.common.types.HttpAuthenticationScheme;
import com.e1c.g5rt.esb.api.http.IHttpCallRequest;
import com.e1c.g5rt.esb.api.http.IHttpContentProducer;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.G5Strings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Stream;

import org.threeten.bp.Duration;

public class HttpRequestWrapper
        implements IHttpRequest, IHttpCallRequest {

    private final IHttpRequest delegate;

    /**
     * Keeps a reference without copying, so later changes to the passed request show through this
     * wrapper.
     */
    public HttpRequestWrapper(IHttpRequest request) {
        this.delegate = request;
    }

    /**
     * Builds an independent delegate; see toHttpRequest for what is copied.
     */
    public HttpRequestWrapper(IHttpCallRequest request) {
        this.delegate = toHttpRequest(request);
    }

    @Override
    public String getHttpMethod() {
        return this.delegate.getHttpMethod();
    }

    /**
     * Returns the same value as getURL; the two interfaces just use different method names.
     */
    @Override
    public URI getURI() {
        return this.delegate.getURL();
    }

    /**
     * Credentials are exposed only when the authentication method is an HttpAuthentication. Any
     * other IHttpAuthMethod, or none at all, gives null. The same rule holds for the password and
     * the domain.
     */
    @Override
    public String getUsername() {
        if (this.delegate.getHttpAuthenticate() instanceof HttpAuthentication) {
            return ((HttpAuthentication) this.delegate.getHttpAuthenticate()).getUser();
        } else {
            return null;
        }
    }

    /**
     * Builds a new String from the stored password on every call.
     */
    @Override
    public String getPassword() {
        if (this.delegate.getHttpAuthenticate() instanceof HttpAuthentication) {
            return new String(((HttpAuthentication) this.delegate.getHttpAuthenticate()).getPassword());
        } else {
            return null;
        }
    }

    @Override
    public String getDomain() {
        if (this.delegate.getHttpAuthenticate() instanceof HttpAuthentication) {
            return ((HttpAuthentication) this.delegate.getHttpAuthenticate()).getDomain();
        } else {
            return null;
        }
    }

    @Override
    public Stream<Map.Entry<String, String>> getHeadersAsStream() {
        // One entry per header, so headers with the same name keep every value. A null value fails.
        return this.delegate.getHeaders().entries().stream().map(h -> Map.entry(h.getName(), h.getValue()));
    }

    /**
     * Gives null when no Content-Type header is set. Otherwise only getType() of the parsed header
     * is returned.
     */
    @Override
    public String getHeaderContentType() {
        return this.delegate.getHeaders().contentType() == null ? null : this.delegate.getHeaders().contentType().getType();
    }

    /**
     * Turns the three body kinds that setContent accepts into a producer, and throws
     * IllegalStateException for any other type. A String is encoded as UTF-8. A File is opened
     * here, so every call opens a new stream. A file that cannot be opened raises
     * IllegalArgumentException.
     */
    @Override
    public IHttpContentProducer getContentProducer() {
        Object content = this.delegate.getContent();
        if (content == null) {
            return null;
        } else if (content instanceof String) {
            return BodyContentProducer.fromString((String) content);
        } else if (content instanceof File) {
            return BodyContentProducer.fromFile((File) content);
        } else if (content instanceof IContentProducer) {
            return BodyContentProducer.fromProducer((IContentProducer) content);
        } else {
            throw new IllegalStateException(IMessageList.INSTANCE.unknownRequestBodyType(content.getClass().getName()));
        }
    }

    @Override
    public IHttpClientSslParameters getSslParameters() {
        return this.delegate.getSslParameters();
    }

    @Override
    public String getURLString() {
        return this.delegate.getURLString();
    }

    @Override
    public URI getURL() {
        return this.delegate.getURL();
    }

    @Override
    public Duration getConnectionTimeout() {
        return this.delegate.getConnectionTimeout();
    }

    /**
     * This setter, like the others, returns the delegate's result, so a chained call continues on
     * the wrapped request rather than on this wrapper.
     */
    @Override
    public IHttpRequest setConnectionTimeout(Duration connectionTimeout) {
        return this.delegate.setConnectionTimeout(connectionTimeout);
    }

    @Override
    public Duration getRequestTimeout() {
        return this.delegate.getRequestTimeout();
    }

    @Override
    public IHttpRequest setRequestTimeout(Duration requestTimeout) {
        return this.delegate.setRequestTimeout(requestTimeout);
    }

    @Override
    public int getMaxRedirects() {
        return this.delegate.getMaxRedirects();
    }

    @Nullable
    @Override
    public InternetProxy getProxy() {
        return this.delegate.getProxy();
    }

    @Override
    public IHttpRequest setProxy(InternetProxy httpProxy) {
        return this.delegate.setProxy(httpProxy);
    }

    @Nullable
    @Override
    public IHttpAuthMethod getHttpAuthenticate() {
        return this.delegate.getHttpAuthenticate();
    }

    @Override
    public IHttpRequest addHeader(String name, Object value) {
        return this.delegate.addHeader(name, value);
    }

    @Override
    public IHttpRequest addHeaders(IHttpHeaders headers) {
        return this.delegate.addHeaders(headers);
    }

    @Override
    public IHttpRequest setHeader(String name, Object value) {
        return this.delegate.setHeader(name, value);
    }

    @Override
    public IHttpRequest removeHeader(String name) {
        return this.delegate.removeHeader(name);
    }

    @Override
    public IHttpRequest clearHeaders() {
        return this.delegate.clearHeaders();
    }

    @Override
    public IHttpHeaders getHeaders() {
        return this.delegate.getHeaders();
    }

    @Override
    public IHttpRequest setHeaders(IHttpHeaders headers) {
        return this.delegate.setHeaders(headers);
    }

    @Override
    public IHttpRequest setHeaderContentType(Object value) {
        return this.delegate.setHeaderContentType(value);
    }

    @Override
    public IHttpRequest setHeaderCookie(Object value) {
        return this.delegate.setHeaderCookie(value);
    }

    @Override
    public IHttpRequest setHeaderUserAgent(Object value) {
        return this.delegate.setHeaderUserAgent(value);
    }

    @Override
    public IHttpRequest setMaxRedirects(int maxRedirects) {
        return this.delegate.setMaxRedirects(maxRedirects);
    }

    @Override
    public IHttpRequest setAuthentication(IHttpAuthMethod authentication) {
        return this.delegate.setAuthentication(authentication);
    }

    /**
     * Runs the delegate's request as it stands, including changes made through this wrapper's
     * setters.
     */
    @Override
    public ICloseableHttpResponse execute(IHttpContext context) {
        return this.delegate.execute(context);
    }

    @Override
    public ICloseableHttpResponse execute() {
        return this.delegate.execute();
    }

    @Override
    public Object getContent() {
        return this.delegate.getContent();
    }

    @Override
    public IHttpRequest setContent(String content) {
        return this.delegate.setContent(content);
    }

    @Override
    public IHttpRequest setContent(IContentProducer content) {
        return this.delegate.setContent(content);
    }

    @Override
    public IHttpRequest setContent(File content) {
        return this.delegate.setContent(content);
    }

    @Override
    public IG5Type getG5Type() {
        return this.delegate.getG5Type();
    }

    /**
     * The default client is replaced by one carrying the source's SSL parameters only when the
     * source also implements IHttpRequest, for example another HttpRequestWrapper. Otherwise the
     * default client's SSL settings apply.
     */
    private static IHttpRequest toHttpRequest(IHttpCallRequest httpCallRequest) {
        IHttpClient httpClient = HttpClientFactory.createDefaultHttpClient();
        if (httpCallRequest instanceof IHttpRequest) {
            httpClient = httpClient.withSslParameters(((IHttpRequest) httpCallRequest).getSslParameters());
        }
        IHttpRequest request = httpClient.createRequest(httpCallRequest.getHttpMethod(),
                httpCallRequest.getURI().toString());
        // Uses addHeader for each entry, so several headers with the same name each reach the new
        // request.
        httpCallRequest.getHeadersAsStream().forEach(header -> request.addHeader(header.getKey(), header.getValue()));
        // Both values must be non-null: a user name without a password sets no authentication. A
        // null domain is stored as "".
        if (httpCallRequest.getUsername() != null && httpCallRequest.getPassword() != null) {
            // A domain selects OS authentication, otherwise basic authentication is used
            request.setAuthentication(new HttpAuthentication(
                    httpCallRequest.getUsername(),
                    httpCallRequest.getPassword(),
                    httpCallRequest.getDomain() == null ? "" : httpCallRequest.getDomain(),
                    G5Strings.isNullOrEmpty(httpCallRequest.getDomain())
                            ? HttpAuthenticationScheme.BASIC
                            : HttpAuthenticationScheme.OS));
        }
        if (httpCallRequest.getHeaderContentType() != null) {
            request.setHeaderContentType(httpCallRequest.getHeaderContentType());
        }
        // The producer is fetched once. The anonymous adapter below forwards to it, so for a
        // BodyContentProducer every getStream() returns the same stream object, which can only be
        // read through once.
        IHttpContentProducer contentProducer = httpCallRequest.getContentProducer();
        if (contentProducer == null) {
            // The cast selects the setContent(String) overload; a bare null would be ambiguous
            // among the three setContent overloads.
            request.setContent((String) null);
        } else {
            request.setContent(new IContentProducer() {
                @Override
                public InputStream getStream() {
                    return contentProducer.getStream();
                }

                @Override
                public Long getSize() {
                    return contentProducer.getSize();
                }
            });
        }
        return request;
    }

    /**
     * Holds a stream that was already opened when the producer was built, together with its
     * length, and returns both unchanged on every call.
     */
    private static class BodyContentProducer
            implements IHttpContentProducer {

        private final InputStream stream;
        private final Long size;

        private BodyContentProducer(InputStream stream, Long size) {
            this.stream = stream;
            this.size = size;
        }

        /**
         * The size is the count of UTF-8 bytes, not characters: "é" is one character but a size of
         * 2.
         */
        private static BodyContentProducer fromString(String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            return new BodyContentProducer(new ByteArrayInputStream(bytes), (long) bytes.length);
        }

        private static BodyContentProducer fromFile(File file) {
            try {
                // Arguments are evaluated left to right, so FileInputStream fails on a missing
                // file before file.length() runs. The FileNotFoundException is rethrown wrapped in
                // IllegalArgumentException.
                return new BodyContentProducer(new FileInputStream(file), file.length());
            } catch (FileNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }

        private static BodyContentProducer fromProducer(IContentProducer contentProducer) {
            // Asks the source producer for its stream once and keeps it. The size is copied as it
            // is, and it may be null because it is a Long.
            return new BodyContentProducer(contentProducer.getStream(), contentProducer.getSize());
        }

        @Override
        public InputStream getStream() {
            return this.stream;
        }

        @Override
        public Long getSize() {
            return this.size;
        }
    }
}
