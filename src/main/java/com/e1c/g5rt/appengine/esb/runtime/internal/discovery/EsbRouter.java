/*
 * Maps the ESB discovery requests to EsbDiscoveryController actions. registerRoutes binds
 * /metadata/channels to the metadata listing and /runtime/channels to the runtime listing. Each
 * route handler fetches the controller from the EsbRequestHandler and passes that same handler as
 * the request context. getPath gives the router path /esb.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.discovery;

import com.e1c.g5.rt.http.ResourcePath;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.Router;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.ActionResult;
import com.e1c.g5rt.appengine.core.http.runtime.routing.RouteBuilder;
import com.e1c.g5rt.appengine.core.http.runtime.routing.RouteHandler;

import javax.inject.Inject;

public final class EsbRouter extends Router<EsbRequestHandler>
{
    @Inject
    EsbRouter()
    {
    }

    @Override
    protected void registerRoutes(final RouteBuilder<EsbRequestHandler> routes)
    {
        routes.route("/metadata/channels")
                .to(new RouteHandler<EsbRequestHandler>()
            {
                @Override
                public ActionResult handle(EsbRequestHandler handler)
                {
                    // The handler doubles as the RequestContext through which the action creates
                    // its response.
                    return handler.getController().listMetadataChannels(handler);
                }
            });

        routes.route("/runtime/channels")
                .to(new RouteHandler<EsbRequestHandler>()
            {
                @Override
                public ActionResult handle(EsbRequestHandler handler)
                {
                    return handler.getController().listRuntimeChannels(handler);
                }
            });
    }

    @Override
    protected ResourcePath getPath()
    {
        return ResourcePath.parse("/esb");
    }
}
