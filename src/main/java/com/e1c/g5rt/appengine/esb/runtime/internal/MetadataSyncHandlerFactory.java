/*
 * Supplies MetadataSyncHandler instances by pulling each constructor dependency from its own
 * Provider. get asks every provider again and builds a new handler on each call. create only wraps
 * the providers in a factory, and newInstance calls the constructor directly with values that are
 * already resolved.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataResolver;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class MetadataSyncHandlerFactory implements Factory<MetadataSyncHandler> {
  /**
   * There is one provider per constructor argument, held in the same order as the constructor's
   * parameters.
   */
  private final Provider<IRtMetadataResolver> metadataResolverProvider;

  private final Provider<ITreeSqlExecutor> treeSqlExecutorProvider;

  private final Provider<CryptoKeyProvider> runtimeContextProvider;

  private final Provider<EsbPublicChannelsTableWrapper> channelsTableProvider;

  private final Provider<TransactionManager> transactionManagerProvider;

  public MetadataSyncHandlerFactory(Provider<IRtMetadataResolver> metadataResolverProvider,
      Provider<ITreeSqlExecutor> treeSqlExecutorProvider,
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<EsbPublicChannelsTableWrapper> channelsTableProvider,
      Provider<TransactionManager> transactionManagerProvider) {
    this.metadataResolverProvider = metadataResolverProvider;
    this.treeSqlExecutorProvider = treeSqlExecutorProvider;
    this.runtimeContextProvider = runtimeContextProvider;
    this.channelsTableProvider = channelsTableProvider;
    this.transactionManagerProvider = transactionManagerProvider;
  }

  @Override
  public MetadataSyncHandler get() {
    // Providers are read when get is called, not when the factory is created, so each handler
    // receives whatever the providers return at that moment.
    return newInstance(metadataResolverProvider.get(), treeSqlExecutorProvider.get(), runtimeContextProvider.get(), channelsTableProvider.get(), transactionManagerProvider.get());
  }

  public static MetadataSyncHandlerFactory create(
      Provider<IRtMetadataResolver> metadataResolverProvider,
      Provider<ITreeSqlExecutor> treeSqlExecutorProvider,
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<EsbPublicChannelsTableWrapper> channelsTableProvider,
      Provider<TransactionManager> transactionManagerProvider) {
    // Only stores the providers; nothing is resolved until get is called.
    return new MetadataSyncHandlerFactory(metadataResolverProvider, treeSqlExecutorProvider, runtimeContextProvider, channelsTableProvider, transactionManagerProvider);
  }

  public static MetadataSyncHandler newInstance(IRtMetadataResolver metadataResolver,
      ITreeSqlExecutor treeSqlExecutor, CryptoKeyProvider runtimeContext,
      EsbPublicChannelsTableWrapper channelsTable, TransactionManager transactionManager) {
    // The argument order must match the MetadataSyncHandler constructor: resolver, executor, key
    // provider, public channels table, transaction manager.
    return new MetadataSyncHandler(metadataResolver, treeSqlExecutor, runtimeContext, channelsTable, transactionManager);
  }
}
