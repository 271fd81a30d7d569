// Stand-in for the bus API: a node that transforms messages, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class Translator extends NodeBase {

    private final String onTransform;

    public Translator(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, String onTransform) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.onTransform = onTransform;
        scheme.addElement(this);
    }

    public String getOnTransform() {
        return onTransform;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
