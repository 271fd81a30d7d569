// Stand-in for the bus API: a node that produces messages on a schedule, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

import org.threeten.bp.Duration;

public class Timer extends NodeBase {

    private final Duration period;
    private final int repeatCount;

    public Timer(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, Duration period, int repeatCount) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.period = period;
        this.repeatCount = repeatCount;
        scheme.addElement(this);
    }

    public Duration getPeriod() {
        return period;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
