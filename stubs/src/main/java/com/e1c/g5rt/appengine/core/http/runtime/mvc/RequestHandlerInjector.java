// Stand-in for the host's HTTP MVC: sets the members a request handler inherits.
package com.e1c.g5rt.appengine.core.http.runtime.mvc;

import com.e1c.g5rt.appengine.core.commons.ClockProvider;

public final class RequestHandlerInjector {

    private RequestHandlerInjector() {
    }

    public static <T extends RequestHandler<T>> void injectDispatcher(RequestHandler<T> handler, RequestDispatcher<T> dispatcher) {
        handler.dispatcher = dispatcher;
    }

    public static void injectClockProvider(RequestHandler<?> handler, ClockProvider clockProvider) {
        handler.clockProvider = clockProvider;
    }
}
