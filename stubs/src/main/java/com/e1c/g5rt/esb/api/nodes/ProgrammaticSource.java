// Stand-in for the bus API: a node that application code sends messages through, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class ProgrammaticSource extends NodeBase {

    public ProgrammaticSource(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        scheme.addElement(this);
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
