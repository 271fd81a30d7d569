package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for EntityChangeListener. Every get() asks both providers again, so any sharing
 * of instances is decided by the providers, not here.
 */
@DaggerGenerated
public final class EntityChangeListenerFactory implements Factory<EntityChangeListener> {
  private final Provider<DeadLetterCleanupService> registryProvider;

  private final Provider<IntegrationMetadataCache> channelProvider;

  public EntityChangeListenerFactory(
      Provider<DeadLetterCleanupService> registryProvider,
      Provider<IntegrationMetadataCache> channelProvider) {
    this.registryProvider = registryProvider;
    this.channelProvider = channelProvider;
  }

  @Override
  public EntityChangeListener get() {
    return newInstance(registryProvider.get(), channelProvider.get());
  }

  public static EntityChangeListenerFactory create(
      Provider<DeadLetterCleanupService> registryProvider,
      Provider<IntegrationMetadataCache> channelProvider) {
    return new EntityChangeListenerFactory(registryProvider, channelProvider);
  }

  /**
   * Builds a listener from already resolved dependencies; get() goes through this method.
   */
  public static EntityChangeListener newInstance(DeadLetterCleanupService registry,
      IntegrationMetadataCache channelCatalog) {
    return new EntityChangeListener(registry, channelCatalog);
  }
}
