// Stand-in for the host's scheduled jobs: a scheduled job, its schedules and how it runs.
package com.e1c.g5rt.appengine.core.scheduledjob.espi;

import com.e1c.g5rt.appengine.core.scheduledjob.espi.repeats.RetryPolicy;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.repeats.RetryStrategy;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.schedules.PeriodicSchedule;

import java.util.List;

public final class ScheduledJobDefinition {

    private final ScheduledJobId id;
    private final List<PeriodicSchedule> schedules;
    private final String description;

    public ScheduledJobDefinition(ScheduledJobId id, List<PeriodicSchedule> schedules, boolean predefined,
            boolean enabled, boolean exclusive, String description, RetryPolicy retryPolicy, RetryStrategy retryStrategy,
            ScheduledJobMode mode) {
        this.id = id;
        this.schedules = schedules;
        this.description = description;
    }

    public ScheduledJobId getId() {
        return id;
    }

    public List<PeriodicSchedule> getSchedules() {
        return schedules;
    }

    public String getDescription() {
        return description;
    }
}
