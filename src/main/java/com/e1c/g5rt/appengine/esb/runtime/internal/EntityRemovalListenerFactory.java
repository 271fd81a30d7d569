package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for EntityRemovalListener. Every get() resolves both providers again and builds a
 * new listener.
 */
@DaggerGenerated
public final class EntityRemovalListenerFactory implements Factory<EntityRemovalListener> {
  private final Provider<DeadLetterCleanupService> registryProvider;

  private final Provider<IntegrationMetadataCache> channelProvider;

  public EntityRemovalListenerFactory(
      Provider<DeadLetterCleanupService> registryProvider,
      Provider<IntegrationMetadataCache> channelProvider) {
    this.registryProvider = registryProvider;
    this.channelProvider = channelProvider;
  }

  @Override
  public EntityRemovalListener get() {
    return create(registryProvider.get(), channelProvider.get());
  }

  public static EntityRemovalListenerFactory create(
      Provider<DeadLetterCleanupService> registryProvider,
      Provider<IntegrationMetadataCache> channelProvider) {
    return new EntityRemovalListenerFactory(registryProvider, channelProvider);
  }

  /**
   * This overload of create takes resolved dependencies and returns a listener, not a factory;
   * get() calls it.
   */
  public static EntityRemovalListener create(DeadLetterCleanupService registry,
      IntegrationMetadataCache channelCatalog) {
    return new EntityRemovalListener(registry, channelCatalog);
  }
}
