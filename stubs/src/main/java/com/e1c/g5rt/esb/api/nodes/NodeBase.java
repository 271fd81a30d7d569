// Stand-in for the bus API: the members every element node of a scheme has.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public abstract class NodeBase implements INode {

    private final UUID id;
    private final String name;
    private final String description;

    protected NodeBase(Scheme scheme, UUID id, String name, String description, String metricsUpdate,
            Collection<UpdatingMetric> updatingMetrics) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
