/*
 * Supplies PictureBlobIdCollector instances for dependency injection. get asks the provider for
 * the metadata cache on each call and builds a new collector around it. The static create and
 * newCollector methods build the factory or a collector directly.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PictureBlobIdCollectorFactory
		implements Factory<PictureBlobIdCollector>
{

	private final Provider<IntegrationMetadataCache> metadataCacheProvider;

	public PictureBlobIdCollectorFactory(Provider<IntegrationMetadataCache> metadataCacheProvider)
	{
		this.metadataCacheProvider = metadataCacheProvider;
	}

	public PictureBlobIdCollector createCollector()
	{
		return newCollector(metadataCacheProvider.get());
	}

	public static PictureBlobIdCollectorFactory create(Provider<IntegrationMetadataCache> metadataCacheProvider)
	{
		return new PictureBlobIdCollectorFactory(metadataCacheProvider);
	}

	public static PictureBlobIdCollector newCollector(IntegrationMetadataCache metadataCache)
	{
		return new PictureBlobIdCollector(metadataCache);
	}

	@Override
	public PictureBlobIdCollector get()
	{
		return createCollector();
	}
}
