package com.e1c.g5rt.appengine.esb.runtime.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get builds a new collector from the provider's current cache. This factory keeps no
 * instance, so any reuse must happen elsewhere.
 */
@DaggerGenerated
public final class PictureBlobIdCollectorFactory
		implements Factory<PictureBlobIdCollector>
{

	private final Provider<IntegrationMetadataCache> registryProvider;

	public PictureBlobIdCollectorFactory(Provider<IntegrationMetadataCache> registryProvider)
	{
		this.registryProvider = registryProvider;
	}

	public PictureBlobIdCollector createCollector()
	{
		return newCollector(registryProvider.get());
	}

	public static PictureBlobIdCollectorFactory create(Provider<IntegrationMetadataCache> registryProvider)
	{
		return new PictureBlobIdCollectorFactory(registryProvider);
	}

	public static PictureBlobIdCollector newCollector(IntegrationMetadataCache registry)
	{
		return new PictureBlobIdCollector(registry);
	}

	@Override
	public PictureBlobIdCollector get()
	{
		return createCollector();
	}
}
