// Stand-in for the host's HTTP client: a way a request authenticates itself.
package com.e1c.g5rt.appliedobjects.httpclient.api;

public interface IHttpAuthMethod {
}
