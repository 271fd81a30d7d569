/*
 * Builds IntegrationMetadataCache instances from four injected providers. The providers are stored
 * at construction and resolved only when get runs, so each get calls every provider again and
 * returns a new cache object. create and newIntegrationMetadataCache are static shortcuts for
 * building the factory and for building a cache directly.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.core.cache.espi.IG5ApplicationCache;
import com.e1c.g5rt.appengine.core.mdd.common.types.providers.TypeProvider;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeContext;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class IntegrationMetadataCacheFactory implements Factory<IntegrationMetadataCache> {
  private final Provider<IRtMetadataProvider> metadataProvider;

  private final Provider<TypeProvider> typeProvider;

  private final Provider<IG5ApplicationCache> cache;

  private final Provider<RuntimeContext> runtimeApi;

  public IntegrationMetadataCacheFactory(Provider<IRtMetadataProvider> metadataProvider,
      Provider<TypeProvider> typeProvider,
      Provider<IG5ApplicationCache> cache,
      Provider<RuntimeContext> runtimeApi) {
    this.metadataProvider = metadataProvider;
    this.typeProvider = typeProvider;
    this.cache = cache;
    this.runtimeApi = runtimeApi;
  }

  @Override
  public IntegrationMetadataCache get() {
    // The cache constructor reads the metadata snapshot from the RuntimeContext resolved here, so
    // each cache object takes the snapshot that the context gives at this call.
    return newIntegrationMetadataCache(metadataProvider.get(), typeProvider.get(), cache.get(), runtimeApi.get());
  }

  public static IntegrationMetadataCacheFactory create(
      Provider<IRtMetadataProvider> metadataProvider,
      Provider<TypeProvider> typeProvider,
      Provider<IG5ApplicationCache> cache,
      Provider<RuntimeContext> runtimeApi) {
    return new IntegrationMetadataCacheFactory(metadataProvider, typeProvider, cache, runtimeApi);
  }

  public static IntegrationMetadataCache newIntegrationMetadataCache(
      IRtMetadataProvider metadataProvider,
      TypeProvider typeProvider,
      IG5ApplicationCache cache,
      RuntimeContext runtimeApi) {
    // Calling the package-private cache constructor works only because this class is in the same
    // package.
    return new IntegrationMetadataCache(metadataProvider, typeProvider, cache, runtimeApi);
  }
}
