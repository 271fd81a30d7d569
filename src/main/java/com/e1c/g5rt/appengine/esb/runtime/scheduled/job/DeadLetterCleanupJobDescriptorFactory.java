/*
 * A Dagger factory that builds DeadLetterCleanupJobDescriptor instances, resolving the
 * ClockProvider from its provider on each call. create wraps a provider, and newInstance builds
 * directly from a ready dependency.
 */
package com.e1c.g5rt.appengine.esb.runtime.scheduled.job;

import com.e1c.g5rt.appengine.core.commons.ClockProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeadLetterCleanupJobDescriptorFactory implements Factory<DeadLetterCleanupJobDescriptor> {
  private final Provider<ClockProvider> clockProviderProvider;

  public DeadLetterCleanupJobDescriptorFactory(Provider<ClockProvider> clockProviderProvider) {
    this.clockProviderProvider = clockProviderProvider;
  }

  @Override
  public DeadLetterCleanupJobDescriptor get() {
    // Nothing is cached here; each call looks up the clock provider again and returns a new
    // descriptor.
    return newInstance(clockProviderProvider.get());
  }

  public static DeadLetterCleanupJobDescriptorFactory create(
      Provider<ClockProvider> clockProviderProvider) {
    return new DeadLetterCleanupJobDescriptorFactory(clockProviderProvider);
  }

  // Skips the provider lookup; the caller supplies the clock provider directly.
  public static DeadLetterCleanupJobDescriptor newInstance(ClockProvider clockProvider) {
    return new DeadLetterCleanupJobDescriptor(clockProvider);
  }
}
