/*
 * Contributes the dead-letter cleanup descriptor to the scheduled job set. get obtains a
 * DeadLetterCleanupJobDescriptor from the provider. provideJob then passes it through
 * EsbRuntimeModule.provideScheduledJob, which returns it unchanged, and null-checks the result.
 * The provider is asked again on every get call.
 */
package com.e1c.g5rt.appengine.esb.runtime.component;

import com.e1c.g5rt.appengine.core.scheduledjob.espi.ScheduledJobDescriptor;
import com.e1c.g5rt.appengine.esb.runtime.scheduled.job.DeadLetterCleanupJobDescriptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ScheduledJobFactory implements Factory<ScheduledJobDescriptor> {
	private final Provider<DeadLetterCleanupJobDescriptor> deadLetterCleanupJobDescriptorProvider;

	public ScheduledJobFactory(
			Provider<DeadLetterCleanupJobDescriptor> deadLetterCleanupJobDescriptorProvider) {
		this.deadLetterCleanupJobDescriptorProvider = deadLetterCleanupJobDescriptorProvider;
	}

	@Override
	public ScheduledJobDescriptor get() {
		// If the provider yields null, checkNotNullFromProvides throws here, so null never enters
		// the set.
		return provideJob(deadLetterCleanupJobDescriptorProvider.get());
	}

	public static ScheduledJobFactory create(
			Provider<DeadLetterCleanupJobDescriptor> deadLetterCleanupJobDescriptorProvider) {
		return new ScheduledJobFactory(deadLetterCleanupJobDescriptorProvider);
	}

	public static ScheduledJobDescriptor provideJob(DeadLetterCleanupJobDescriptor deadLetterCleanupJobDescriptor) {
		return Preconditions.checkNotNullFromProvides(EsbRuntimeModule.provideScheduledJob(deadLetterCleanupJobDescriptor));
	}
}
