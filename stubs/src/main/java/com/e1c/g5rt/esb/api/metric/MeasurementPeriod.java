// Stand-in for the bus API: the levels at which metric measurements are aggregated, each with
// its order and how long its measurements are kept.
package com.e1c.g5rt.esb.api.metric;

import org.threeten.bp.Duration;

public enum MeasurementPeriod {
    MINUTE(1, Duration.ofHours(1)),
    HOUR(2, Duration.ofDays(1)),
    DAY(3, Duration.ofDays(30));

    private final int order;
    private final Duration lifeTime;

    MeasurementPeriod(int order, Duration lifeTime) {
        this.order = order;
        this.lifeTime = lifeTime;
    }

    public int getOrder() {
        return order;
    }

    public Duration getLifeTime() {
        return lifeTime;
    }
}
