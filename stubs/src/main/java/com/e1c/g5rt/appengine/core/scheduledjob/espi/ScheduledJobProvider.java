// Stand-in for the host's scheduled jobs: gives the definition of a scheduled job.
package com.e1c.g5rt.appengine.core.scheduledjob.espi;

public interface ScheduledJobProvider {

    ScheduledJobDefinition createSchedule();
}
