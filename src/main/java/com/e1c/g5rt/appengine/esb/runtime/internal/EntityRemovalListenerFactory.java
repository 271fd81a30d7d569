/*
 * Dagger factory for EntityRemovalListener that keeps one provider for the
 * DeadLetterCleanupService and one for the IntegrationMetadataCache, and reads both on each get.
 * The two static create methods are overloads: given providers, create returns a factory; given
 * resolved instances, it returns a new listener.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityRemovalListenerFactory implements Factory<EntityRemovalListener> {
  private final Provider<DeadLetterCleanupService> processManagerProvider;

  private final Provider<IntegrationMetadataCache> metadataCacheProvider;

  public EntityRemovalListenerFactory(
      Provider<DeadLetterCleanupService> processManagerProvider,
      Provider<IntegrationMetadataCache> metadataCacheProvider) {
    this.processManagerProvider = processManagerProvider;
    this.metadataCacheProvider = metadataCacheProvider;
  }

  @Override
  public EntityRemovalListener get() {
    // The providers' values are passed rather than the providers, so overload resolution picks the
    // create that builds a listener, not a factory.
    return create(processManagerProvider.get(), metadataCacheProvider.get());
  }

  public static EntityRemovalListenerFactory create(
      Provider<DeadLetterCleanupService> processManagerProvider,
      Provider<IntegrationMetadataCache> metadataCacheProvider) {
    return new EntityRemovalListenerFactory(processManagerProvider, metadataCacheProvider);
  }

  public static EntityRemovalListener create(DeadLetterCleanupService processManager,
      IntegrationMetadataCache metadataCache) {
    return new EntityRemovalListener(processManager, metadataCache);
  }
}
