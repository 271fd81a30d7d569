/*
 * Describes the scheduled dead-letter cleanup job. The job runs on a periodic schedule every hour
 * in the zone of the injected clock, with a retry policy and a description from the message list.
 * The term and id declared here are shared with DeadLetterCleanupJob, which links the handler to
 * this schedule.
 */
package com.e1c.g5rt.appengine.esb.runtime.scheduled.job;

import com.e1c.g5rt.appengine.core.commons.ClockProvider;
import com.e1c.g5rt.appengine.core.commons.di.DiComponent;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.ScheduledJobDefinition;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.ScheduledJobId;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.ScheduledJobMode;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.ScheduledJobDescriptor;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.repeats.RetryPolicy;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.repeats.RetryStrategy;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.schedules.PeriodicSchedule;
import com.e1c.g5rt.appengine.esb.runtime.IMessageList;
import com.e1c.g5rt.utils.common.Term;

import java.math.BigDecimal;

import java8.util.Lists;

import javax.inject.Inject;

import org.threeten.bp.Duration;

@DiComponent
public class DeadLetterCleanupJobDescriptor implements ScheduledJobDescriptor {
	/**
	 * The job's two-language name. The handler reports it through getTerm, and its English part
	 * becomes the job id.
	 */
	static final Term jobTerm = Term.term(
			"DeadLetterChannelCleanupPublisher", //$NON-NLS-1$
			"\u0427\u0438\u0441\u0442\u043a\u0430\u041a\u0430\u043d\u0430\u043b\u0430\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0445\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439"); //$NON-NLS-1$

	/**
	 * Public so the handler can hash on it; changing the English name changes the scheduled job's
	 * id.
	 */
	public final static String jobId = jobTerm.en();

	private final ClockProvider clockProvider;

	@Inject
	public DeadLetterCleanupJobDescriptor(ClockProvider clockProvider) {
		this.clockProvider = clockProvider;
	}


	@Override
	public ScheduledJobDefinition createSchedule() {
		// The clock's zone is read each time a schedule is created, so the hourly schedule follows
		// the clock provider's current zone. The schedule is explicitly enabled.
		return new ScheduledJobDefinition(new ScheduledJobId(jobId),
				Lists.of(new PeriodicSchedule(Duration.ofHours(1), clockProvider.getClock()
						.getZone()).withEnabled(true)),
				false, true, false,
				IMessageList.INSTANCE.deadLetterChannelCleanupPublisherDescription(),
				new RetryPolicy(10, Duration.ofMinutes(1), BigDecimal.ONE, null),
				RetryStrategy.DEFAULT,
				ScheduledJobMode.DEFAULT);
	}

}
