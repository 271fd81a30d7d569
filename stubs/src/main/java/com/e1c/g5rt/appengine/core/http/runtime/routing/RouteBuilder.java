// Stand-in for the host's HTTP routing: collects the routes of a router, path to action.
package com.e1c.g5rt.appengine.core.http.runtime.routing;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RouteBuilder<T> {

    private final Map<String, RouteHandler<T>> routes = new LinkedHashMap<>();

    public Route route(String path) {
        return new Route(path);
    }

    public Map<String, RouteHandler<T>> getRoutes() {
        return routes;
    }

    /** A route being added. */
    public final class Route {

        private final String path;

        private Route(String path) {
            this.path = path;
        }

        public void to(RouteHandler<T> handler) {
            routes.put(path, handler);
        }
    }
}
