/*
 * Dagger Factory for IntegrationBusStatistics. It keeps one Provider per constructor dependency;
 * on each get() it pulls a value from each provider and builds a new instance through newInstance.
 * It holds no instance of its own, so any reuse of the result is left to whoever calls get().
 */
package com.e1c.g5rt.appengine.esb.runtime.pult;

import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class IntegrationBusStatisticsFactory implements Factory<IntegrationBusStatistics> {

    /**
     * One Provider per constructor argument, in the order the constructor takes them.
     */
    private final Provider<IntegrationMetadataCache> metadataCacheProvider;
    private final Provider<ITreeSqlExecutor> sqlExecutorProvider;
    private final Provider<TransactionManager> transactionsProvider;
    private final Provider<DeadLetterCleanupService> processManagerProvider;

    public IntegrationBusStatisticsFactory(
            Provider<IntegrationMetadataCache> metadataCache,
            Provider<ITreeSqlExecutor> sqlExecutor,
            Provider<TransactionManager> transactions,
            Provider<DeadLetterCleanupService> processManager) {
        this.metadataCacheProvider = metadataCache;
        this.sqlExecutorProvider = sqlExecutor;
        this.transactionsProvider = transactions;
        this.processManagerProvider = processManager;
    }

    /**
     * Resolves all four providers at call time, so each call sees whatever the providers return
     * then.
     */
    public IntegrationBusStatistics createInstance() {
        return newInstance(
                metadataCacheProvider.get(),
                sqlExecutorProvider.get(),
                transactionsProvider.get(),
                processManagerProvider.get());
    }

    /**
     * Static entry point that only wraps the given providers; nothing is resolved until get() is
     * called.
     */
    public static IntegrationBusStatisticsFactory create(
            Provider<IntegrationMetadataCache> metadataCache,
            Provider<ITreeSqlExecutor> sqlExecutor,
            Provider<TransactionManager> transactions,
            Provider<DeadLetterCleanupService> processManager) {
        return new IntegrationBusStatisticsFactory(
                metadataCache,
                sqlExecutor,
                transactions,
                processManager);
    }

    /**
     * Builds the statistics provider directly from ready dependencies, without going through any
     * provider.
     */
    public static IntegrationBusStatistics newInstance(
            IntegrationMetadataCache metadataCache,
            ITreeSqlExecutor sqlExecutor,
            TransactionManager transactions,
            DeadLetterCleanupService processManager) {
        return new IntegrationBusStatistics(
                metadataCache,
                sqlExecutor,
                transactions,
                processManager);
    }

    /**
     * Delegates to createInstance, so every call yields a new IntegrationBusStatistics.
     */
    @Override
    public IntegrationBusStatistics get() {
        return createInstance();
    }
}
