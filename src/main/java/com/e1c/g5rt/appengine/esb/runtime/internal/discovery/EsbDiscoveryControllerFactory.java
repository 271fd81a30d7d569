/*
 * Dagger factory for EsbDiscoveryController that holds a provider for each of its four
 * dependencies: the CryptoKeyProvider, the DeadLetterCleanupService, the EsbEndpoint and the
 * public channels table wrapper. get reads every provider on each call and builds a new
 * controller, so each controller also gets its own ObjectMapper. create only stores the providers.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.discovery;

import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class EsbDiscoveryControllerFactory implements Factory<EsbDiscoveryController> {
  private final Provider<CryptoKeyProvider> runtimeContextProvider;

  private final Provider<DeadLetterCleanupService> processManagerProvider;

  private final Provider<EsbEndpoint> channelServiceProvider;

  private final Provider<EsbPublicChannelsTableWrapper> publicChannelsProvider;

  public EsbDiscoveryControllerFactory(
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<DeadLetterCleanupService> processManagerProvider,
      Provider<EsbEndpoint> channelServiceProvider,
      Provider<EsbPublicChannelsTableWrapper> publicChannelsProvider) {
    this.runtimeContextProvider = runtimeContextProvider;
    this.processManagerProvider = processManagerProvider;
    this.channelServiceProvider = channelServiceProvider;
    this.publicChannelsProvider = publicChannelsProvider;
  }

  @Override
  public EsbDiscoveryController get() {
    // Each provider is asked once per call, and the values go in the constructor's parameter
    // order.
    return newEsbDiscoveryController(runtimeContextProvider.get(), processManagerProvider.get(), channelServiceProvider.get(), publicChannelsProvider.get());
  }

  public static EsbDiscoveryControllerFactory create(
      Provider<CryptoKeyProvider> runtimeContextProvider,
      Provider<DeadLetterCleanupService> processManagerProvider,
      Provider<EsbEndpoint> channelServiceProvider,
      Provider<EsbPublicChannelsTableWrapper> publicChannelsProvider) {
    return new EsbDiscoveryControllerFactory(runtimeContextProvider, processManagerProvider, channelServiceProvider, publicChannelsProvider);
  }

  /**
   * Builds a controller from ready instances without providers, through the package-private
   * constructor, which this class reaches because it shares the package.
   */
  public static EsbDiscoveryController newEsbDiscoveryController(CryptoKeyProvider runtimeContext,
      DeadLetterCleanupService processManager, EsbEndpoint channelService,
      EsbPublicChannelsTableWrapper publicChannels) {
    return new EsbDiscoveryController(runtimeContext, processManager, channelService, publicChannels);
  }
}
