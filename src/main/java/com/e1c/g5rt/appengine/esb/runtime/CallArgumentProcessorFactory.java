package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.runtime.api.CipherService;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CallArgumentProcessor. The provider field names do not match the types they
 * hold, so each provider's position in the constructor is what counts.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallArgumentProcessorFactory implements Factory<CallArgumentProcessor> {
  private final Provider<EsbRuntimeContext> invokerProvider;

  private final Provider<DeadLetterCleanupService> settingsProvider;

  private final Provider<IEventLog> eventLogProvider;

  private final Provider<CryptoKeyProvider> runtimeContextProvider;

  private final Provider<IRtMetadataProvider> metadataProvider;

  private final Provider<IStructureLayoutExProvider> layoutProvider;

  private final Provider<CipherService> environmentProvider;

  private final Provider<BinaryStorage> binaryFactoryProvider;

  public CallArgumentProcessorFactory(
      Provider<EsbRuntimeContext> invokerProvider,
      Provider<DeadLetterCleanupService> settingsProvider,
      Provider<IEventLog> eventLogProvider,
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<IRtMetadataProvider> metadataProvider,
      Provider<IStructureLayoutExProvider> layoutProvider,
      Provider<CipherService> environmentProvider,
      Provider<BinaryStorage> binaryFactoryProvider) {
    this.invokerProvider = invokerProvider;
    this.settingsProvider = settingsProvider;
    this.eventLogProvider = eventLogProvider;
    this.runtimeContextProvider = runtimeContextProvider;
    this.metadataProvider = metadataProvider;
    this.layoutProvider = layoutProvider;
    this.environmentProvider = environmentProvider;
    this.binaryFactoryProvider = binaryFactoryProvider;
  }

  @Override
  public CallArgumentProcessor get() {
    // Every get() calls each provider and builds a new processor. Argument order must follow the
    // CallArgumentProcessor constructor.
    return newInstance(invokerProvider.get(), settingsProvider.get(), eventLogProvider.get(), runtimeContextProvider.get(), metadataProvider.get(), layoutProvider.get(), environmentProvider.get(), binaryFactoryProvider.get());
  }

  // Only wraps the providers. None of them is called until get().
  public static CallArgumentProcessorFactory of(Provider<EsbRuntimeContext> invokerProvider,
      Provider<DeadLetterCleanupService> settingsProvider,
      Provider<IEventLog> eventLogProvider,
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<IRtMetadataProvider> metadataProvider,
      Provider<IStructureLayoutExProvider> layoutProvider,
      Provider<CipherService> environmentProvider,
      Provider<BinaryStorage> binaryFactoryProvider) {
    return new CallArgumentProcessorFactory(invokerProvider, settingsProvider, eventLogProvider, runtimeContextProvider, metadataProvider, layoutProvider, environmentProvider, binaryFactoryProvider);
  }

  // Creates the processor through its package-private constructor without going through providers.
  public static CallArgumentProcessor newInstance(EsbRuntimeContext processInvoker,
      DeadLetterCleanupService processRegistry, IEventLog eventLog, CryptoKeyProvider runtimeContext,
      IRtMetadataProvider metadataProvider, IStructureLayoutExProvider layoutProvider,
      CipherService runtimeEnvironment, BinaryStorage binaryFactory) {
    return new CallArgumentProcessor(processInvoker, processRegistry, eventLog, runtimeContext, metadataProvider, layoutProvider, runtimeEnvironment, binaryFactory);
  }
}
