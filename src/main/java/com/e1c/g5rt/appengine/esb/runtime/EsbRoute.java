/*
 * Exposes one scheme route to handlers. Its id comes from the wrapped route, and its process view
 * is the one it was built with. Logged events are tagged with the names of the route's two end
 * nodes.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5rt.esb.api.nodes.Route;
import com.e1c.g5rt.eventlog.clientapi.EventInfo;

import java.util.UUID;

/**
 * A route of the process scheme as a handler sees it.
 */
public final class EsbRoute implements EsbProcessInfo {

    private final Route route;
    private final NodePropertyVisitor process;

    EsbRoute(Route route, NodePropertyVisitor process) {
        this.route = route;
        this.process = process;
    }

    @Override
    public UUID getId() {
        return route.getId();
    }

    @Override
    public NodePropertyVisitor getProcess() {
        return process;
    }

    @Override
    public void logEvent(EventInfo event) {
        // A route from node A to node B gives the property value "A -> B", read from the route's
        // end nodes at logging time.
        event.setProperty("Route", route.getFrom().getName() + " -> " + route.getTo().getName());
    }
}
