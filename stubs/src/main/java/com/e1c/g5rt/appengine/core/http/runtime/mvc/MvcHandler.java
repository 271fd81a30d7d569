// Stand-in for the host's HTTP MVC: the dispatcher a router makes for its request handler.
package com.e1c.g5rt.appengine.core.http.runtime.mvc;

public interface MvcHandler<T> extends RequestDispatcher<T> {
}
