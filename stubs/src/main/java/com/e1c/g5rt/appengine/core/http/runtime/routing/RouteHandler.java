// Stand-in for the host's HTTP routing: the action of a route.
package com.e1c.g5rt.appengine.core.http.runtime.routing;

import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.ActionResult;

public interface RouteHandler<T> {

    ActionResult handle(T handler);
}
