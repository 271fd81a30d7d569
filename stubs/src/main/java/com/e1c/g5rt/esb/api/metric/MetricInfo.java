// Stand-in for the bus API: a metric of a scheme with the ids of its parameters by name.
package com.e1c.g5rt.esb.api.metric;

import java.util.Map;
import java.util.UUID;

public class MetricInfo {

    private final UUID id;
    private final String name;
    private final Map<String, UUID> parameterIds;

    public MetricInfo(UUID id, String name, Map<String, UUID> parameterIds) {
        this.id = id;
        this.name = name;
        this.parameterIds = parameterIds;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, UUID> getParameterIds() {
        return parameterIds;
    }
}
