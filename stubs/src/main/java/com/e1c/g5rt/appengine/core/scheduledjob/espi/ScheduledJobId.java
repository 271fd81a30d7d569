// Stand-in for the host's scheduled jobs: the id of a scheduled job.
package com.e1c.g5rt.appengine.core.scheduledjob.espi;

public final class ScheduledJobId {

    private final String id;

    public ScheduledJobId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
