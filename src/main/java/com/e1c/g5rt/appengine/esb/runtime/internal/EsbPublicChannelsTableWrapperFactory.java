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

/**
 * Builds a public channels wrapper from eight dependencies, each supplied through its own
 * provider.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EsbPublicChannelsTableWrapperFactory implements Factory<EsbPublicChannelsTableWrapper> {
  private final Provider<ITreeSqlExecutor> executor;

  private final Provider<UserService> userService;

  private final Provider<CatalogItemService> catalogService;

  private final Provider<AccessControlService> accessControlService;

  private final Provider<IntegrationMetadataCache> channelSupport;

  private final Provider<EntityManager> entityManager;

  private final Provider<IRtMetadataProvider> metadataProvider;

  private final Provider<EntityReader> entityRepository;

  public EsbPublicChannelsTableWrapperFactory(Provider<ITreeSqlExecutor> executor,
      Provider<UserService> userService, Provider<CatalogItemService> catalogService,
      Provider<AccessControlService> accessControlService, Provider<IntegrationMetadataCache> channelSupport,
      Provider<EntityManager> entityManager, Provider<IRtMetadataProvider> metadataProvider,
      Provider<EntityReader> entityRepository) {
    this.executor = executor;
    this.userService = userService;
    this.catalogService = catalogService;
    this.accessControlService = accessControlService;
    this.channelSupport = channelSupport;
    this.entityManager = entityManager;
    this.metadataProvider = metadataProvider;
    this.entityRepository = entityRepository;
  }

  @Override
  public EsbPublicChannelsTableWrapper get() {
    // Every call resolves all eight providers and constructs a new wrapper. The argument order
    // must match the wrapper constructor exactly.
    return createWrapper(executor.get(), userService.get(), catalogService.get(), accessControlService.get(),
        channelSupport.get(), entityManager.get(), metadataProvider.get(), entityRepository.get());
  }

  // Stores the providers without resolving them, so no dependency is fetched until get() runs.
  public static EsbPublicChannelsTableWrapperFactory create(Provider<ITreeSqlExecutor> executor,
      Provider<UserService> userService, Provider<CatalogItemService> catalogService,
      Provider<AccessControlService> accessControlService, Provider<IntegrationMetadataCache> channelSupport,
      Provider<EntityManager> entityManager, Provider<IRtMetadataProvider> metadataProvider,
      Provider<EntityReader> entityRepository) {
    return new EsbPublicChannelsTableWrapperFactory(executor, userService, catalogService, accessControlService, channelSupport, entityManager, metadataProvider, entityRepository);
  }

  // Builds a wrapper directly from ready instances, in the same argument order as get().
  public static EsbPublicChannelsTableWrapper createWrapper(ITreeSqlExecutor executor,
      UserService userService, CatalogItemService catalogService,
      AccessControlService accessControlService, IntegrationMetadataCache channelSupport, EntityManager entityManager,
      IRtMetadataProvider metadataProvider, EntityReader entityRepository) {
    return new EsbPublicChannelsTableWrapper(executor, userService, catalogService, accessControlService, channelSupport, entityManager, metadataProvider, entityRepository);
  }
}
