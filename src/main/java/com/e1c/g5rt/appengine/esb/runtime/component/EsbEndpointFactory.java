/*
 * Supplies the EsbEndpoint held by an EsbRuntimeModule instance. get calls provideEndpoint, which
 * reads the module's provideService and fails through checkNotNullFromProvides if the module was
 * built with a null endpoint.
 */
package com.e1c.g5rt.appengine.esb.runtime.component;

import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class EsbEndpointFactory implements Factory<EsbEndpoint> {
	private final EsbRuntimeModule module;

	public EsbEndpointFactory(EsbRuntimeModule module) {
		this.module = module;
	}

	@Override
	public EsbEndpoint get() {
		return provideEndpoint(module);
	}

	public static EsbEndpointFactory create(EsbRuntimeModule module) {
		return new EsbEndpointFactory(module);
	}

	public static EsbEndpoint provideEndpoint(EsbRuntimeModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.provideService());
	}
}
