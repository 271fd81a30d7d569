// Stand-in for the host's HTTP MVC: the dispatcher of a request handler, as the handler's factory injects it.
package com.e1c.g5rt.appengine.core.http.runtime.mvc;

public interface RequestDispatcher<T> extends ControllerSupport<T> {
}
