/*
 * Dagger factory for EsbRequestHandler. It builds the handler around a lazy controller, then sets
 * the dispatcher and clock provider, which the handler does not take in its constructor. Each get
 * yields a new handler with its own lazy controller.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.discovery;

import com.e1c.g5rt.appengine.core.commons.ClockProvider;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.RequestDispatcher;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.RequestHandlerInjector;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class EsbRequestHandlerFactory implements Factory<EsbRequestHandler> {
  private final Provider<EsbDiscoveryController> controllerProvider;

  private final Provider<RequestDispatcher<EsbRequestHandler>> dispatcherProvider;

  private final Provider<ClockProvider> clockProviderProvider;

  public EsbRequestHandlerFactory(
      Provider<EsbDiscoveryController> controllerProvider,
      Provider<RequestDispatcher<EsbRequestHandler>> dispatcherProvider,
      Provider<ClockProvider> clockProviderProvider) {
    this.controllerProvider = controllerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.clockProviderProvider = clockProviderProvider;
  }

  @Override
  public EsbRequestHandler get() {
    // DoubleCheck.lazy wraps the provider, so the controller is fetched on the first getController
    // call and the same instance is returned on later calls to this handler.
    EsbRequestHandler instance = newEsbRequestHandler(DoubleCheck.lazy(controllerProvider));
    // Set after construction, so a handler made with newEsbRequestHandler alone has neither a
    // dispatcher nor a clock provider.
    RequestHandlerInjector.injectDispatcher(instance, dispatcherProvider.get());
    RequestHandlerInjector.injectClockProvider(instance, clockProviderProvider.get());
    return instance;
  }

  public static EsbRequestHandlerFactory create(
      Provider<EsbDiscoveryController> controllerProvider,
      Provider<RequestDispatcher<EsbRequestHandler>> dispatcherProvider,
      Provider<ClockProvider> clockProviderProvider) {
    return new EsbRequestHandlerFactory(controllerProvider, dispatcherProvider, clockProviderProvider);
  }

  public static EsbRequestHandler newEsbRequestHandler(
      Lazy<EsbDiscoveryController> controllerLazy) {
    return new EsbRequestHandler(controllerLazy);
  }
}
