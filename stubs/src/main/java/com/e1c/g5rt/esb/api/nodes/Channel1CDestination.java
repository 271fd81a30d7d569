// Stand-in for the bus API: the destination channel of an application, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class Channel1CDestination extends NodeBase {

    private final Object settings;

    public Channel1CDestination(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, Object settings) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.settings = settings;
        scheme.addElement(this);
    }

    public Object getSettings() {
        return settings;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
