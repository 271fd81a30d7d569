/*
 * Supplies CallArgumentProcessor instances to Dagger by holding one javax.inject Provider for each
 * constructor dependency. get pulls a value from each of the eight providers and passes them to
 * newInstance, so every call constructs a new processor. Whether the dependencies themselves are
 * shared depends on the providers.
 */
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
 * Dagger factory for CallArgumentProcessor.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallArgumentProcessorFactory implements Factory<CallArgumentProcessor> {
  // Field order matches the processor's constructor parameters, and get and newInstance pass the
  // values on in that order.
  private final Provider<EsbRuntimeContext> processInvokerProvider;

  private final Provider<DeadLetterCleanupService> processRegistryProvider;

  private final Provider<IEventLog> eventLogProvider;

  private final Provider<CryptoKeyProvider> runtimeContextProvider;

  private final Provider<IRtMetadataProvider> metadataProvider;

  private final Provider<IStructureLayoutExProvider> layoutProvider;

  private final Provider<CipherService> cipherServiceProvider;

  private final Provider<BinaryStorage> binaryStorageProvider;

  public CallArgumentProcessorFactory(
      Provider<EsbRuntimeContext> processInvokerProvider,
      Provider<DeadLetterCleanupService> processRegistryProvider,
      Provider<IEventLog> eventLogProvider,
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<IRtMetadataProvider> metadataProvider,
      Provider<IStructureLayoutExProvider> layoutProvider,
      Provider<CipherService> cipherServiceProvider,
      Provider<BinaryStorage> binaryStorageProvider) {
    this.processInvokerProvider = processInvokerProvider;
    this.processRegistryProvider = processRegistryProvider;
    this.eventLogProvider = eventLogProvider;
    this.runtimeContextProvider = runtimeContextProvider;
    this.metadataProvider = metadataProvider;
    this.layoutProvider = layoutProvider;
    this.cipherServiceProvider = cipherServiceProvider;
    this.binaryStorageProvider = binaryStorageProvider;
  }

  @Override
  public CallArgumentProcessor get() {
    // All eight providers are queried on every call; nothing is cached here.
    return newInstance(processInvokerProvider.get(), processRegistryProvider.get(), eventLogProvider.get(), runtimeContextProvider.get(), metadataProvider.get(), layoutProvider.get(), cipherServiceProvider.get(), binaryStorageProvider.get());
  }

  // Equivalent to the constructor: it only stores the providers and resolves none of them.
  public static CallArgumentProcessorFactory create(Provider<EsbRuntimeContext> processInvokerProvider,
      Provider<DeadLetterCleanupService> processRegistryProvider,
      Provider<IEventLog> eventLogProvider,
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<IRtMetadataProvider> metadataProvider,
      Provider<IStructureLayoutExProvider> layoutProvider,
      Provider<CipherService> cipherServiceProvider,
      Provider<BinaryStorage> binaryStorageProvider) {
    return new CallArgumentProcessorFactory(processInvokerProvider, processRegistryProvider, eventLogProvider, runtimeContextProvider, metadataProvider, layoutProvider, cipherServiceProvider, binaryStorageProvider);
  }

  // Calls the package-private constructor directly, so code outside the package can build a
  // processor from ready values.
  public static CallArgumentProcessor newInstance(EsbRuntimeContext processInvoker,
      DeadLetterCleanupService processRegistry, IEventLog eventLog, CryptoKeyProvider runtimeContext,
      IRtMetadataProvider metadataProvider, IStructureLayoutExProvider layoutProvider,
      CipherService cipherService, BinaryStorage binaryStorage) {
    return new CallArgumentProcessor(processInvoker, processRegistry, eventLog, runtimeContext, metadataProvider, layoutProvider, cipherService, binaryStorage);
  }
}
