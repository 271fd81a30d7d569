// Stand-in for the host's HTTP MVC: sets the members a request handler inherits, as a members injector does.
package com.e1c.g5rt.appengine.core.http.runtime.mvc;

import com.e1c.g5rt.appengine.core.commons.ClockProvider;

public final class ControllerInjector {

    private ControllerInjector() {
    }

    public static <T extends RequestHandler<T>> void injectSupport(RequestHandler<T> handler, ControllerSupport<T> support) {
        handler.dispatcher = support;
    }

    public static void injectClockProvider(RequestHandler<?> handler, ClockProvider clockProvider) {
        handler.clockProvider = clockProvider;
    }
}
