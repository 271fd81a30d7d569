// Stand-in for the host's HTTP client: the proxy server a request goes through.
package com.e1c.g5rt.appliedobjects.httpclient.api;

public final class InternetProxy {
}
