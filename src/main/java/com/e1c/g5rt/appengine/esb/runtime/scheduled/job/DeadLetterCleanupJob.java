/*
 * A background job handler that runs the dead-letter channel cleanup through the injected service
 * and returns the undefined value. Its term and hash code come from
 * DeadLetterCleanupJobDescriptor, which defines the schedule under the same id.
 */
package com.e1c.g5rt.appengine.esb.runtime.scheduled.job;

import com.e1c.g5rt.appengine.core.backgroundjob.spi.BackgroundJobHandler;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeComponent;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.utils.common.Term;

import javax.inject.Inject;

@RuntimeComponent
public class DeadLetterCleanupJob implements BackgroundJobHandler {
	private final DeadLetterCleanupService processManager;

	@Inject
	public DeadLetterCleanupJob(DeadLetterCleanupService processManager) {
		this.processManager = processManager;
	}

	@Override
	public Object run(Object[] params) {
		processManager.cleanupDeadLetterChannels();
		// The cleanup result is not passed back; callers always get the undefined value.
		return UndefinedG5Type.INSTANCE;
	}

	@Override
	public Term getTerm() {
		return DeadLetterCleanupJobDescriptor.jobTerm;
	}

	@Override
	public boolean equals(Object o) {
		// Identity equality, while every instance shares the job id's hash; equal objects still
		// hash alike.
		return this == o;
	}

	@Override
	public int hashCode() {
		return DeadLetterCleanupJobDescriptor.jobId.hashCode();
	}
}
