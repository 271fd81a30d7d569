/*
 * A Dagger factory that builds DeadLetterCleanupJob instances, taking the cleanup service from its
 * provider on each get. create wraps a provider, and newInstance builds from a service already in
 * hand.
 */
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
  private final Provider<DeadLetterCleanupService> processManagerProvider;

  public DeadLetterCleanupJobFactory(Provider<DeadLetterCleanupService> processManagerProvider) {
    this.processManagerProvider = processManagerProvider;
  }

  @Override
  public DeadLetterCleanupJob get() {
    // Nothing is cached here; each call asks the provider for the service and returns a new job,
    // which is never equal to earlier ones.
    return newInstance(processManagerProvider.get());
  }

  public static DeadLetterCleanupJobFactory create(
      Provider<DeadLetterCleanupService> processManagerProvider) {
    return new DeadLetterCleanupJobFactory(processManagerProvider);
  }

  // Skips the provider lookup; the caller supplies the cleanup service directly.
  public static DeadLetterCleanupJob newInstance(DeadLetterCleanupService processManager) {
    return new DeadLetterCleanupJob(processManager);
  }
}
