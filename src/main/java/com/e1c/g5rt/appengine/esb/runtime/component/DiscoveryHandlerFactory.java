/*
 * Supplies the discovery MvcHandler to a Dagger graph. get pulls an EsbRouter from the injected
 * provider and hands it to provideHandler. provideHandler delegates to
 * EsbRuntimeModule.provideDiscoveryHandler and rejects a null result through
 * checkNotNullFromProvides.
 */
package com.e1c.g5rt.appengine.esb.runtime.component;

import com.e1c.g5rt.appengine.core.http.runtime.mvc.MvcHandler;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbRequestHandler;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbRouter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DiscoveryHandlerFactory implements Factory<MvcHandler<EsbRequestHandler>> {
	private final Provider<EsbRouter> esbRouterProvider;

	public DiscoveryHandlerFactory(Provider<EsbRouter> esbRouterProvider) {
		this.esbRouterProvider = esbRouterProvider;
	}

	@Override
	public MvcHandler<EsbRequestHandler> get() {
		// The router is fetched on every get call, not once in the constructor, so the provider's
		// own scoping decides whether the same router is reused.
		return provideHandler(esbRouterProvider.get());
	}

	public static DiscoveryHandlerFactory create(Provider<EsbRouter> esbRouterProvider) {
		return new DiscoveryHandlerFactory(esbRouterProvider);
	}

	public static MvcHandler<EsbRequestHandler> provideHandler(EsbRouter esbRouter) {
		return Preconditions.checkNotNullFromProvides(EsbRuntimeModule.provideDiscoveryHandler(esbRouter));
	}
}
