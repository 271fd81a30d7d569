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
  private final Provider<ClockProvider> commonsProvider;

  public DeadLetterCleanupJobDescriptorFactory(Provider<ClockProvider> commonsProvider) {
    this.commonsProvider = commonsProvider;
  }

  @Override
  public DeadLetterCleanupJobDescriptor get() {
    return createDescriptor(commonsProvider.get());
  }

  public static DeadLetterCleanupJobDescriptorFactory newFactory(
      Provider<ClockProvider> commonsProvider) {
    return new DeadLetterCleanupJobDescriptorFactory(commonsProvider);
  }

  public static DeadLetterCleanupJobDescriptor createDescriptor(ClockProvider commons) {
    return new DeadLetterCleanupJobDescriptor(commons);
  }
}
