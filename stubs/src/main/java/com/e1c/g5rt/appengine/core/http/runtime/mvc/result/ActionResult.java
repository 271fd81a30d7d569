// Stand-in for the host's HTTP MVC: the result of a request.
package com.e1c.g5rt.appengine.core.http.runtime.mvc.result;

public interface ActionResult {
}
