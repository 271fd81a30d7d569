// Stand-in for the host's HTTP client: authentication by user name and password, in a domain or not.
package com.e1c.g5rt.appliedobjects.httpclient.api;

import com.e1c.g5rt.appliedobjects.httpclient.common.types.HttpAuthenticationScheme;

public final class HttpAuthentication implements IHttpAuthMethod {

    private final String user;
    private final char[] password;
    private final String domain;
    private final HttpAuthenticationScheme scheme;

    public HttpAuthentication(String user, String password, String domain, HttpAuthenticationScheme scheme) {
        this.user = user;
        this.password = password.toCharArray();
        this.domain = domain;
        this.scheme = scheme;
    }

    public String getUser() {
        return user;
    }

    public char[] getPassword() {
        return password.clone();
    }

    public String getDomain() {
        return domain;
    }

    public HttpAuthenticationScheme getScheme() {
        return scheme;
    }
}
