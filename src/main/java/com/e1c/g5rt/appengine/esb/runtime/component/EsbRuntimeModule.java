/*
 * Dagger module that carries an externally supplied EsbEndpoint and provides the discovery
 * handler, the dead-letter cleanup job descriptor and a participants view converter. Only
 * provideService reads instance state. The other providers are static, so the module instance
 * exists just to pass the endpoint in through its constructor.
 */
package com.e1c.g5rt.appengine.esb.runtime.component;

import com.e1c.g5rt.appengine.core.commons.di.ComponentScope;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.MvcHandler;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.ScheduledJobDescriptor;
import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;
import com.e1c.g5rt.appengine.esb.runtime.internal.ParticipantsViewConverter;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbRequestHandler;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbRouter;
import com.e1c.g5rt.appengine.esb.runtime.scheduled.job.DeadLetterCleanupJobDescriptor;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IViewConverter;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

@Module
public final class EsbRuntimeModule {

	private final EsbEndpoint service;

	/**
	 * The endpoint is stored as given. A null here passes the constructor and only fails when
	 * EsbEndpointFactory checks the provided value.
	 */
	public EsbRuntimeModule(EsbEndpoint service) {
		this.service = service;
	}

	@ComponentScope
	@Provides
	EsbEndpoint provideService() {
		return service;
	}

	@ComponentScope
	@Provides
	static MvcHandler<EsbRequestHandler> provideDiscoveryHandler(
		EsbRouter esbRouter
	) {
		// The router builds the handler for the EsbRequestHandler class, and
		// DiscoveryHandlerFactory rejects a null result.
		return esbRouter.handlerFor(EsbRequestHandler.class);
	}

	@ComponentScope
	@Provides
	@IntoSet
	static ScheduledJobDescriptor provideScheduledJob(
		DeadLetterCleanupJobDescriptor descriptor
	) {
		// Returns the injected descriptor unchanged so that it becomes one entry of the
		// ScheduledJobDescriptor set.
		return descriptor;
	}
	
	@ComponentScope
	@Provides
	@IntoSet
	static IViewConverter provideViewConverter() {
		// Always returns the shared INSTANCE, so every component built from this module adds the
		// same converter object to its set.
		return ParticipantsViewConverter.INSTANCE;
	}

}
