// Stand-in for the host's scheduled jobs: a schedule that repeats with a period.
package com.e1c.g5rt.appengine.core.scheduledjob.espi.schedules;

import org.threeten.bp.Duration;
import org.threeten.bp.ZoneId;

public final class PeriodicSchedule {

    private final Duration period;
    private final ZoneId zone;
    private final boolean enabled;

    public PeriodicSchedule(Duration period, ZoneId zone) {
        this(period, zone, false);
    }

    private PeriodicSchedule(Duration period, ZoneId zone, boolean enabled) {
        this.period = period;
        this.zone = zone;
        this.enabled = enabled;
    }

    public PeriodicSchedule withEnabled(boolean isEnabled) {
        return new PeriodicSchedule(period, zone, isEnabled);
    }

    public Duration getPeriod() {
        return period;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
