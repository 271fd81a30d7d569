/*
 * Dagger members injector for EsbRequestHandler. injectMembers passes the instance to
 * injectFields, which takes one value from each provider and hands it, with the instance, to the
 * matching ControllerInjector setter: the controller support first, then the clock provider.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.discovery;

import com.e1c.g5rt.appengine.core.commons.ClockProvider;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.ControllerInjector;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.ControllerSupport;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class HttpMvcMembersInjector implements MembersInjector<EsbRequestHandler> {
  private final Provider<ControllerSupport<EsbRequestHandler>> mvcProvider;

  private final Provider<ClockProvider> clockProviderProvider;

  public HttpMvcMembersInjector(Provider<ControllerSupport<EsbRequestHandler>> mvcProvider,
      Provider<ClockProvider> clockProviderProvider) {
    this.mvcProvider = mvcProvider;
    this.clockProviderProvider = clockProviderProvider;
  }

  public static MembersInjector<EsbRequestHandler> create(
      Provider<ControllerSupport<EsbRequestHandler>> mvcProvider,
      Provider<ClockProvider> clockProviderProvider) {
    return new HttpMvcMembersInjector(mvcProvider, clockProviderProvider);
  }

  @Override
  public void injectMembers(EsbRequestHandler instance) {
    injectFields(instance);
  }

  public void injectFields(EsbRequestHandler instance) {
    // Each call asks the providers again, so whether handlers share these objects depends on how
    // the bindings are scoped.
    ControllerInjector.injectSupport(instance, mvcProvider.get());
    ControllerInjector.injectClockProvider(instance, clockProviderProvider.get());
  }
}
