package com.e1c.g5rt.appengine.esb.runtime.scheduled.job;

import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeadLetterCleanupJobFactory implements Factory<DeadLetterCleanupJob> {
  private final Provider<DeadLetterCleanupService> runtimeProvider;

  public DeadLetterCleanupJobFactory(Provider<DeadLetterCleanupService> runtimeProvider) {
    this.runtimeProvider = runtimeProvider;
  }

  @Override
  public DeadLetterCleanupJob get() {
    return createJob(runtimeProvider.get());
  }

  public static DeadLetterCleanupJobFactory newFactory(
      Provider<DeadLetterCleanupService> runtimeProvider) {
    return new DeadLetterCleanupJobFactory(runtimeProvider);
  }

  // Static path for building a job from a service instance directly, without going through a
  // Provider.
  public static DeadLetterCleanupJob createJob(DeadLetterCleanupService runtime) {
    return new DeadLetterCleanupJob(runtime);
  }
}
