// Stand-in for the host's HTTP runtime: a handler of the host's HTTP requests under its paths.
package com.e1c.g5rt.appengine.core.http.runtime;

import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.ActionResult;

public interface HttpHandler {

    /** The result for the request path, or null when the path is not this handler's. */
    ActionResult handle(String path);
}
