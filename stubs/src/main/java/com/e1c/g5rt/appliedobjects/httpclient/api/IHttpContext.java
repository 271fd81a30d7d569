// Stand-in for the host's HTTP client: state shared by requests executed together (cookies, auth cache).
package com.e1c.g5rt.appliedobjects.httpclient.api;

public interface IHttpContext {
}
