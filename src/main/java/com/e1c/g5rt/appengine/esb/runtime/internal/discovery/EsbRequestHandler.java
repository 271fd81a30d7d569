/*
 * Request handler for the ESB discovery routes that hands out its EsbDiscoveryController through a
 * Lazy, so the controller is created on first use rather than with the handler.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.discovery;

import com.e1c.g5rt.appengine.core.http.runtime.mvc.RequestHandler;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeScope;

import dagger.Lazy;

import javax.inject.Inject;

@RuntimeScope
public class EsbRequestHandler extends RequestHandler<EsbRequestHandler>
{
    private final Lazy<EsbDiscoveryController> controllerLazy;

    @Inject
    EsbRequestHandler(Lazy<EsbDiscoveryController> controllerLazy)
    {
        this.controllerLazy = controllerLazy;
    }

    public EsbDiscoveryController getController()
    {
        return controllerLazy.get();
    }
}
