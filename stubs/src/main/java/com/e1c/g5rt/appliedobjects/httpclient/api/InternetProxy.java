// Stand-in for the host's HTTP client: the proxy server a request goes through.
package com.e1c.g5rt.appliedobjects.httpclient.api;

public final class InternetProxy {

    private final String server;
    private final int port;

    public InternetProxy(String server, int port) {
        this.server = server;
        this.port = port;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }
}
