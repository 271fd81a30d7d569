// Stand-in for the host's HTTP MVC: what a controller action is given to answer a request.
package com.e1c.g5rt.appengine.core.http.runtime.mvc;

import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.StreamResult;

import java.io.InputStream;

public interface RequestContext {

    StreamResult createStreamResult(String contentType, InputStream body);
}
