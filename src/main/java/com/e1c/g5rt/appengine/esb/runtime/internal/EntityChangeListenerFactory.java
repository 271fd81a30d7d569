/*
 * Dagger factory for EntityChangeListener, built from one provider for the
 * DeadLetterCleanupService and one for the IntegrationMetadataCache. get asks each provider for a
 * value on every call and passes both to newInstance, so each call yields a new listener, and any
 * caching rests with the providers. create only stores the providers, while newInstance calls the
 * package-private constructor directly.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class EntityChangeListenerFactory implements Factory<EntityChangeListener> {
  private final Provider<DeadLetterCleanupService> processManagerProvider;

  private final Provider<IntegrationMetadataCache> metadataCacheProvider;

  public EntityChangeListenerFactory(
      Provider<DeadLetterCleanupService> processManagerProvider,
      Provider<IntegrationMetadataCache> metadataCacheProvider) {
    this.processManagerProvider = processManagerProvider;
    this.metadataCacheProvider = metadataCacheProvider;
  }

  @Override
  public EntityChangeListener get() {
    return newInstance(processManagerProvider.get(), metadataCacheProvider.get());
  }

  public static EntityChangeListenerFactory create(
      Provider<DeadLetterCleanupService> processManagerProvider,
      Provider<IntegrationMetadataCache> metadataCacheProvider) {
    return new EntityChangeListenerFactory(processManagerProvider, metadataCacheProvider);
  }

  public static EntityChangeListener newInstance(DeadLetterCleanupService processManager,
      IntegrationMetadataCache metadataCache) {
    return new EntityChangeListener(processManager, metadataCache);
  }
}
