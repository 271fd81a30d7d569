// Stand-in for the host's HTTP MVC: a handler of HTTP requests that its dispatcher routes to
// controller actions.
package com.e1c.g5rt.appengine.core.http.runtime.mvc;

import com.e1c.g5rt.appengine.core.commons.ClockProvider;
import com.e1c.g5rt.appengine.core.http.runtime.HttpHandler;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.ActionResult;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.StreamResult;

import java.io.InputStream;

public abstract class RequestHandler<T extends RequestHandler<T>> implements HttpHandler, RequestContext {

    ControllerSupport<T> dispatcher;
    ClockProvider clockProvider;

    @Override
    @SuppressWarnings("unchecked")
    public ActionResult handle(String path) {
        return dispatcher.dispatch((T) this, path);
    }

    @Override
    public StreamResult createStreamResult(String contentType, InputStream body) {
        return new StreamResult(contentType, body);
    }
}
