// Stand-in for the host's HTTP MVC: the routes of a request handler under the router's path.
package com.e1c.g5rt.appengine.core.http.runtime.mvc;

import com.e1c.g5.rt.http.ResourcePath;
import com.e1c.g5rt.appengine.core.http.runtime.routing.RouteBuilder;
import com.e1c.g5rt.appengine.core.http.runtime.routing.RouteHandler;

public abstract class Router<T> {

    protected abstract void registerRoutes(RouteBuilder<T> routes);

    protected abstract ResourcePath getPath();

    /** The dispatcher of the handler's requests to this router's routes. */
    public MvcHandler<T> handlerFor(Class<T> handlerType) {
        RouteBuilder<T> routes = new RouteBuilder<>();
        registerRoutes(routes);
        String root = getPath().toString();
        return (handler, path) -> {
            RouteHandler<T> route = path.startsWith(root) ? routes.getRoutes().get(path.substring(root.length())) : null;
            return route == null ? null : route.handle(handler);
        };
    }
}
