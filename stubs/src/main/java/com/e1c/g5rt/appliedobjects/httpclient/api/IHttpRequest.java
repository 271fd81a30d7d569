// Stand-in for the host's HTTP client: a request that application code builds and executes; setters return the request.
package com.e1c.g5rt.appliedobjects.httpclient.api;

import com.e1c.g5.rt.http.IHttpHeaders;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

import java.io.File;
import java.net.URI;

import org.threeten.bp.Duration;

public interface IHttpRequest extends IG5TypeHolder {

    String getHttpMethod();

    IHttpClientSslParameters getSslParameters();

    String getURLString();

    URI getURL();

    Duration getConnectionTimeout();

    IHttpRequest setConnectionTimeout(Duration connectionTimeout);

    Duration getRequestTimeout();

    IHttpRequest setRequestTimeout(Duration requestTimeout);

    int getMaxRedirects();

    IHttpRequest setMaxRedirects(int maxRedirects);

    InternetProxy getProxy();

    IHttpRequest setProxy(InternetProxy httpProxy);

    IHttpAuthMethod getHttpAuthenticate();

    IHttpRequest setAuthentication(IHttpAuthMethod authentication);

    IHttpHeaders getHeaders();

    IHttpRequest setHeaders(IHttpHeaders headers);

    IHttpRequest addHeaders(IHttpHeaders headers);

    IHttpRequest addHeader(String name, Object value);

    IHttpRequest setHeader(String name, Object value);

    IHttpRequest removeHeader(String name);

    IHttpRequest clearHeaders();

    IHttpRequest setHeaderContentType(Object value);

    IHttpRequest setHeaderCookie(Object value);

    IHttpRequest setHeaderUserAgent(Object value);

    /** The body: a String, a File, an IContentProducer, or null. */
    Object getContent();

    IHttpRequest setContent(String content);

    IHttpRequest setContent(IContentProducer content);

    IHttpRequest setContent(File content);

    ICloseableHttpResponse execute();

    ICloseableHttpResponse execute(IHttpContext context);
}
