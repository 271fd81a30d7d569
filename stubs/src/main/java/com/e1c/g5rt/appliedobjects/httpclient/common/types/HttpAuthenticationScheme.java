// Stand-in for the host's HTTP client: how user name and password are presented to the server.
package com.e1c.g5rt.appliedobjects.httpclient.common.types;

public enum HttpAuthenticationScheme {
    BASIC,
    OS
}
