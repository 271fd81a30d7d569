/*
 * Implements Dagger's Factory for the public channels table wrapper, which needs eight
 * collaborators. They are the SQL executor, the user, catalog item and access control services,
 * the integration metadata cache, the entity manager, the runtime metadata provider and the entity
 * reader. The factory keeps a Provider for each one. Each get() asks every provider for its
 * instance and hands all eight to createWrapper, which only calls the wrapper's constructor.
 * create builds the factory from the providers, and createWrapper lets callers that already hold
 * the instances skip the providers.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemService;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityManager;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityReader;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.users.runtime.UserService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EsbPublicChannelsTableWrapperFactory implements Factory<EsbPublicChannelsTableWrapper> {
  // There is one Provider per constructor argument, and nothing is taken from them until get()
  // runs.
  private final Provider<ITreeSqlExecutor> executor;

  private final Provider<UserService> userService;

  private final Provider<CatalogItemService> catalogService;

  private final Provider<AccessControlService> accessControlService;

  private final Provider<IntegrationMetadataCache> metadataCache;

  private final Provider<EntityManager> entityManager;

  private final Provider<IRtMetadataProvider> metadataProvider;

  private final Provider<EntityReader> entityReader;

  public EsbPublicChannelsTableWrapperFactory(Provider<ITreeSqlExecutor> executor,
      Provider<UserService> userService, Provider<CatalogItemService> catalogService,
      Provider<AccessControlService> accessControlService, Provider<IntegrationMetadataCache> metadataCache,
      Provider<EntityManager> entityManager, Provider<IRtMetadataProvider> metadataProvider,
      Provider<EntityReader> entityReader) {
    this.executor = executor;
    this.userService = userService;
    this.catalogService = catalogService;
    this.accessControlService = accessControlService;
    this.metadataCache = metadataCache;
    this.entityManager = entityManager;
    this.metadataProvider = metadataProvider;
    this.entityReader = entityReader;
  }

  @Override
  public EsbPublicChannelsTableWrapper get() {
    // Each call asks each provider again; whether this returns the same or fresh instances depends
    // on how the providers are bound.
    return createWrapper(executor.get(), userService.get(), catalogService.get(), accessControlService.get(),
        metadataCache.get(), entityManager.get(), metadataProvider.get(), entityReader.get());
  }

  public static EsbPublicChannelsTableWrapperFactory create(Provider<ITreeSqlExecutor> executor,
      Provider<UserService> userService, Provider<CatalogItemService> catalogService,
      Provider<AccessControlService> accessControlService, Provider<IntegrationMetadataCache> metadataCache,
      Provider<EntityManager> entityManager, Provider<IRtMetadataProvider> metadataProvider,
      Provider<EntityReader> entityReader) {
    return new EsbPublicChannelsTableWrapperFactory(executor, userService, catalogService, accessControlService, metadataCache, entityManager, metadataProvider, entityReader);
  }

  public static EsbPublicChannelsTableWrapper createWrapper(ITreeSqlExecutor executor,
      UserService userService, CatalogItemService catalogService,
      AccessControlService accessControlService, IntegrationMetadataCache metadataCache, EntityManager entityManager,
      IRtMetadataProvider metadataProvider, EntityReader entityReader) {
    // Passes the arguments straight to the constructor in its order, with no checks of its own.
    return new EsbPublicChannelsTableWrapper(executor, userService, catalogService, accessControlService, metadataCache, entityManager, metadataProvider, entityReader);
  }
}
