// Stand-in for the host's scheduled jobs: describes a scheduled job: gives its definition.
package com.e1c.g5rt.appengine.core.scheduledjob.espi;

public interface ScheduledJobDescriptor {

    ScheduledJobDefinition createSchedule();
}
