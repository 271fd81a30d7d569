package com.e1c.g5rt.appengine.esb.runtime.pult;

import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for IntegrationBusStatistics. Every get() builds a new instance; nothing is
 * cached here.
 */
@DaggerGenerated
public final class IntegrationBusStatisticsFactory implements Factory<IntegrationBusStatistics> {

    private final Provider<IntegrationMetadataCache> processRegistryProvider;
    private final Provider<ITreeSqlExecutor> sqlExecutorProvider;
    private final Provider<TransactionManager> transactionsProvider;
    private final Provider<DeadLetterCleanupService> processStartsProvider;

    public IntegrationBusStatisticsFactory(
            Provider<IntegrationMetadataCache> processRegistry,
            Provider<ITreeSqlExecutor> sqlExecutor,
            Provider<TransactionManager> transactions,
            Provider<DeadLetterCleanupService> processStarts) {
        this.processRegistryProvider = processRegistry;
        this.sqlExecutorProvider = sqlExecutor;
        this.transactionsProvider = transactions;
        this.processStartsProvider = processStarts;
    }

    /**
     * Each provider is queried on every call, so whether dependencies are shared between instances
     * depends on the providers themselves.
     */
    public IntegrationBusStatistics createInstance() {
        return newInstance(
                processRegistryProvider.get(),
                sqlExecutorProvider.get(),
                transactionsProvider.get(),
                processStartsProvider.get());
    }

    /**
     * Only wraps the providers; none of them is called until get().
     */
    public static IntegrationBusStatisticsFactory create(
            Provider<IntegrationMetadataCache> processRegistry,
            Provider<ITreeSqlExecutor> sqlExecutor,
            Provider<TransactionManager> transactions,
            Provider<DeadLetterCleanupService> processStarts) {
        return new IntegrationBusStatisticsFactory(
                processRegistry,
                sqlExecutor,
                transactions,
                processStarts);
    }

    /**
     * Direct construction for callers that already hold the dependencies.
     */
    public static IntegrationBusStatistics newInstance(
            IntegrationMetadataCache processRegistry,
            ITreeSqlExecutor sqlExecutor,
            TransactionManager transactions,
            DeadLetterCleanupService processStarts) {
        return new IntegrationBusStatistics(
                processRegistry,
                sqlExecutor,
                transactions,
                processStarts);
    }

    @Override
    public IntegrationBusStatistics get() {
        return createInstance();
    }
}
