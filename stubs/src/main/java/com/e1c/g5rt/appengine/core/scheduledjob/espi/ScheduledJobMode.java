// Stand-in for the host's scheduled jobs: how a scheduled job runs.
package com.e1c.g5rt.appengine.core.scheduledjob.espi;

public enum ScheduledJobMode {
    DEFAULT
}
