/*
 * Runs a call described by an XbslCallArgument; each caller chooses the result type R.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5rt.esb.api.xbsl.XbslCallArgument;

public interface XbslCallHandler {

    <T extends XbslCallArgument, R> R execute(T argument);
}
