// Stand-in for the host's HTTP MVC: dispatches a request path of a request handler to its route.
package com.e1c.g5rt.appengine.core.http.runtime.mvc;

import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.ActionResult;

public interface ControllerSupport<T> {

    /** The route's result, or null when no route has the path. */
    ActionResult dispatch(T handler, String path);
}
