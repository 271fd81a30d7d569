/*
 * Declares, through Dagger @Binds methods, which concrete runtime classes stand behind interfaces
 * that other parts of the engine consume. It makes one direct binding for XbslCallHandler and adds
 * set entries for entity event listeners, post-apply handlers, "sys" HTTP handlers, blob id
 * collectors, statistics providers and background jobs. No method has a body: each only maps an
 * injected implementation to an interface. Every binding is runtime-scoped except the blob id
 * collector, which is scoped per apartment.
 */
package com.e1c.g5rt.appengine.esb.runtime.component;

import com.e1c.g5rt.appengine.core.backgroundjob.spi.BackgroundJobHandler;
import com.e1c.g5rt.appengine.core.binary.BlobIdCollector;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityDeletedEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityUpdatedEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventListener;
import com.e1c.g5rt.appengine.core.http.runtime.HttpHandler;
import com.e1c.g5rt.appengine.core.prjapplier.api.spi.IAfterApplyHandler;
import com.e1c.g5rt.appengine.core.pult.rapi.PultStatisticsProvider;
import com.e1c.g5rt.appengine.core.runtime.api.PerApartmentScope;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeScope;
import com.e1c.g5rt.appengine.esb.runtime.CallArgumentProcessor;
import com.e1c.g5rt.appengine.esb.runtime.XbslCallHandler;
import com.e1c.g5rt.appengine.esb.runtime.internal.EntityChangeListener;
import com.e1c.g5rt.appengine.esb.runtime.internal.EntityRemovalListener;
import com.e1c.g5rt.appengine.esb.runtime.internal.MetadataSyncHandler;
import com.e1c.g5rt.appengine.esb.runtime.internal.PictureBlobIdCollector;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbRequestHandler;
import com.e1c.g5rt.appengine.esb.runtime.pult.IntegrationBusStatistics;
import com.e1c.g5rt.appengine.esb.runtime.scheduled.job.DeadLetterCleanupJob;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import javax.inject.Named;

@Module
public abstract class EsbBindingsModule {

	/**
	 * The private constructor means this abstract module cannot be instantiated or subclassed from
	 * outside, and Dagger only reads its abstract binding methods.
	 */
	private EsbBindingsModule() {
		//NOP
	}

	/**
	 * This is a plain binding, not a set entry, so CallArgumentProcessor is the single
	 * XbslCallHandler, and another binding for that type in the same component would clash with
	 * it.
	 */
	@RuntimeScope
	@Binds
	abstract XbslCallHandler bindRuntime(CallArgumentProcessor argumentProcessor);

	/**
	 * IntoSet adds this listener to the set of deletion listeners alongside other contributors
	 * instead of replacing them.
	 */
	@RuntimeScope
	@Binds
	@IntoSet
	abstract EventListener<EntityDeletedEvent> bindEntityEvents(EntityRemovalListener entityRemovalListener);

	@RuntimeScope
	@Binds
	@IntoSet
	abstract EventListener<EntityUpdatedEvent> bindBusinessEvents(EntityChangeListener entityChangeListener);

	@RuntimeScope
	@Binds
	@IntoSet
	abstract IAfterApplyHandler bindAfterApply(MetadataSyncHandler metadataSyncHandler);

	/**
	 * The Named qualifier puts this handler into the "sys" HttpHandler set, which is kept apart
	 * from any unqualified HttpHandler set.
	 */
	@RuntimeScope
	@Named("sys")
	@Binds
	@IntoSet
	abstract HttpHandler bindSysDiscovery(EsbRequestHandler esbRequestHandler);

	/**
	 * Unlike the other bindings, this one is PerApartmentScope, so the collector instance is tied
	 * to an apartment rather than to the runtime.
	 */
	@PerApartmentScope
	@Binds
	@IntoSet
	abstract BlobIdCollector bindBinaryData(PictureBlobIdCollector pictureBlobIdCollector);

	@RuntimeScope
	@Binds
	@IntoSet
	abstract PultStatisticsProvider bindStatistics(IntegrationBusStatistics integrationBusStatistics);

	@RuntimeScope
	@Binds
	@IntoSet
	abstract BackgroundJobHandler bindBackgroundJob(DeadLetterCleanupJob deadLetterCleanupJob);
}
