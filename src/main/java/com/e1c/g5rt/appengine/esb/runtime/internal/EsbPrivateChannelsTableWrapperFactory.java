/*
 * Implements Dagger's Factory for the private channels wrapper. Each get() takes an executor from
 * the held provider and passes it to createTableWrapper, which only calls the wrapper's
 * constructor. create is the static way to build this factory from a provider.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5.treesql.execution.ITreeSqlExecutor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EsbPrivateChannelsTableWrapperFactory implements Factory<EsbPrivateChannelsTableWrapper> {
  private final Provider<ITreeSqlExecutor> provider;

  public EsbPrivateChannelsTableWrapperFactory(Provider<ITreeSqlExecutor> provider) {
    this.provider = provider;
  }

  @Override
  public EsbPrivateChannelsTableWrapper get() {
    return createTableWrapper(provider.get());
  }

  public static EsbPrivateChannelsTableWrapperFactory create(Provider<ITreeSqlExecutor> provider) {
    return new EsbPrivateChannelsTableWrapperFactory(provider);
  }

  public static EsbPrivateChannelsTableWrapper createTableWrapper(ITreeSqlExecutor executor) {
    return new EsbPrivateChannelsTableWrapper(executor);
  }
}
