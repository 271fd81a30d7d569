// Stand-in for the host's scheduled jobs: the way failed runs are repeated.
package com.e1c.g5rt.appengine.core.scheduledjob.espi.repeats;

public enum RetryStrategy {
    DEFAULT
}
