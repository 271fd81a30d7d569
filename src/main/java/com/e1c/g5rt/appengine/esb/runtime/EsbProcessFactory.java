/*
 * Builds DeadLetterCleanupService instances as a Dagger Factory. The constructor, or the static
 * create, only stores eighteen providers. Each get() goes through createInstance, which asks every
 * provider for a value and hands the results to newInstance, which calls the service constructor.
 * Nothing is cached here, so every get() returns a new service. Whether the dependencies are
 * shared between services depends on each provider, not on this class. Callers that already hold
 * the dependencies can call newInstance directly and skip the providers.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogProvider;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.binary.BlobStorage;
import com.e1c.g5rt.appengine.core.commons.ClockProvider;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockingProvider;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockingService;
import com.e1c.g5rt.appengine.core.lock.runtime.LockProvider;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCache;
import com.e1c.g5rt.appengine.users.runtime.UserService;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class EsbProcessFactory implements Factory<DeadLetterCleanupService> {
  /**
   * Providers are kept, not their values, so no dependency is resolved until a service is actually
   * requested.
   */
  private final Provider<ITreeSqlExecutor> sqlExecutorProvider;

  private final Provider<TransactionManager> transactionManagerProvider;

  /**
   * Supplies the CryptoKeyProvider that is passed as the third constructor argument, under the
   * parameter name runtimeContext.
   */
  private final Provider<CryptoKeyProvider> runtimeContextProvider;

  private final Provider<EsbEndpoint> espiEndpointProvider;

  private final Provider<UserService> usersServiceProvider;

  private final Provider<EsbPublicChannelsTableWrapper> publicChannelsTableProvider;

  private final Provider<CatalogProvider> catalogProvider;

  private final Provider<EntityLockingProvider> entityLockingProvider;

  private final Provider<EntityLockingService> entityLockingServiceProvider;

  private final Provider<LockProvider> lockProvider;

  /**
   * Supplies the IEventLog that becomes the eventLog argument of newInstance.
   */
  private final Provider<IEventLog> logProvider;

  private final Provider<AccessControlService> accessControlServiceProvider;

  private final Provider<IntegrationMetadataCache> metadataCacheProvider;

  private final Provider<BlobStorage> blobStorageProvider;

  private final Provider<BinaryStorage> binaryStorageProvider;

  private final Provider<ClockProvider> clockProvider;

  private final Provider<IRtMetadataProvider> rtmetadataProvider;

  private final Provider<IStructureLayoutExProvider> layoutExProvider;

  /**
   * Stores references only and calls no provider, so building this factory cannot fail because a
   * dependency is unavailable.
   */
  public EsbProcessFactory(
      Provider<ITreeSqlExecutor> sqlExecutorProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<EsbEndpoint> espiEndpointProvider,
      Provider<UserService> usersServiceProvider,
      Provider<EsbPublicChannelsTableWrapper> publicChannelsTableProvider,
      Provider<CatalogProvider> catalogProvider,
      Provider<EntityLockingProvider> entityLockingProvider,
      Provider<EntityLockingService> entityLockingServiceProvider,
      Provider<LockProvider> lockProvider,
      Provider<IEventLog> logProvider,
      Provider<AccessControlService> accessControlServiceProvider,
      Provider<IntegrationMetadataCache> metadataCacheProvider,
      Provider<BlobStorage> blobStorageProvider,
      Provider<BinaryStorage> binaryStorageProvider,
      Provider<ClockProvider> clockProvider,
      Provider<IRtMetadataProvider> rtmetadataProvider,
      Provider<IStructureLayoutExProvider> layoutExProvider) {
    this.sqlExecutorProvider = sqlExecutorProvider;
    this.transactionManagerProvider = transactionManagerProvider;
    this.runtimeContextProvider = runtimeContextProvider;
    this.espiEndpointProvider = espiEndpointProvider;
    this.usersServiceProvider = usersServiceProvider;
    this.publicChannelsTableProvider = publicChannelsTableProvider;
    this.catalogProvider = catalogProvider;
    this.entityLockingProvider = entityLockingProvider;
    this.entityLockingServiceProvider = entityLockingServiceProvider;
    this.lockProvider = lockProvider;
    this.logProvider = logProvider;
    this.accessControlServiceProvider = accessControlServiceProvider;
    this.metadataCacheProvider = metadataCacheProvider;
    this.blobStorageProvider = blobStorageProvider;
    this.binaryStorageProvider = binaryStorageProvider;
    this.clockProvider = clockProvider;
    this.rtmetadataProvider = rtmetadataProvider;
    this.layoutExProvider = layoutExProvider;
  }

  /**
   * Calls get() once on each provider, in the same order as the fields, for every new service. A
   * provider that throws aborts creation before the service constructor runs.
   */
  public DeadLetterCleanupService createInstance() {
    return newInstance(
        sqlExecutorProvider.get(),
        transactionManagerProvider.get(),
        runtimeContextProvider.get(),
        espiEndpointProvider.get(),
        usersServiceProvider.get(),
        publicChannelsTableProvider.get(),
        catalogProvider.get(),
        entityLockingProvider.get(),
        entityLockingServiceProvider.get(),
        lockProvider.get(),
        logProvider.get(),
        accessControlServiceProvider.get(),
        metadataCacheProvider.get(),
        blobStorageProvider.get(),
        binaryStorageProvider.get(),
        clockProvider.get(),
        rtmetadataProvider.get(),
        layoutExProvider.get());
  }

  /**
   * Static entry point that is equivalent to the constructor, for callers that build the factory
   * with a method call.
   */
  public static EsbProcessFactory create(
      Provider<ITreeSqlExecutor> sqlExecutorProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<EsbEndpoint> espiEndpointProvider,
      Provider<UserService> usersServiceProvider,
      Provider<EsbPublicChannelsTableWrapper> publicChannelsTableProvider,
      Provider<CatalogProvider> catalogProvider,
      Provider<EntityLockingProvider> entityLockingProvider,
      Provider<EntityLockingService> entityLockingServiceProvider,
      Provider<LockProvider> lockProvider,
      Provider<IEventLog> logProvider,
      Provider<AccessControlService> accessControlServiceProvider,
      Provider<IntegrationMetadataCache> metadataCacheProvider,
      Provider<BlobStorage> blobStorageProvider,
      Provider<BinaryStorage> binaryStorageProvider,
      Provider<ClockProvider> clockProvider,
      Provider<IRtMetadataProvider> rtmetadataProvider,
      Provider<IStructureLayoutExProvider> layoutExProvider) {
    return new EsbProcessFactory(
        sqlExecutorProvider,
        transactionManagerProvider,
        runtimeContextProvider,
        espiEndpointProvider,
        usersServiceProvider,
        publicChannelsTableProvider,
        catalogProvider,
        entityLockingProvider,
        entityLockingServiceProvider,
        lockProvider,
        logProvider,
        accessControlServiceProvider,
        metadataCacheProvider,
        blobStorageProvider,
        binaryStorageProvider,
        clockProvider,
        rtmetadataProvider,
        layoutExProvider);
  }

  /**
   * Arguments are passed by position, so this list must follow the parameter order of the
   * DeadLetterCleanupService constructor. createInstance must follow the same order.
   */
  public static DeadLetterCleanupService newInstance(
      ITreeSqlExecutor sqlExecutor,
      TransactionManager transactionManager,
      CryptoKeyProvider runtimeContext,
      EsbEndpoint espiEndpoint,
      UserService usersService,
      EsbPublicChannelsTableWrapper publicChannelsTable,
      CatalogProvider catalogProvider,
      EntityLockingProvider entityLockingProvider,
      EntityLockingService entityLockingService,
      LockProvider lockProvider,
      IEventLog eventLog,
      AccessControlService accessControlService,
      IntegrationMetadataCache metadataCache,
      BlobStorage blobStorage,
      BinaryStorage binaryStorage,
      ClockProvider clockProvider,
      IRtMetadataProvider rtmetadataProvider,
      IStructureLayoutExProvider layoutExProvider) {
    return new DeadLetterCleanupService(
        sqlExecutor,
        transactionManager,
        runtimeContext,
        espiEndpoint,
        usersService,
        publicChannelsTable,
        catalogProvider,
        entityLockingProvider,
        entityLockingService,
        lockProvider,
        eventLog,
        accessControlService,
        metadataCache,
        blobStorage,
        binaryStorage,
        clockProvider,
        rtmetadataProvider,
        layoutExProvider);
  }

  /**
   * Delegates to createInstance, so each injection of this factory produces a separate service.
   */
  @Override
  public DeadLetterCleanupService get() {
    return createInstance();
  }
}
