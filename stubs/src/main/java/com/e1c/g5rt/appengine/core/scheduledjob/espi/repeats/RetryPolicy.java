// Stand-in for the host's scheduled jobs: how often and how soon a failed run is repeated.
package com.e1c.g5rt.appengine.core.scheduledjob.espi.repeats;

import java.math.BigDecimal;

import org.threeten.bp.Duration;

public final class RetryPolicy {

    public RetryPolicy(int attempts, Duration delay, BigDecimal backoff, Duration maxDelay) {
    }
}
