// Stand-in for the bus API: a metric that a node or route updates when its condition holds.
package com.e1c.g5rt.esb.api.metric;

import com.e1c.g5rt.esb.api.metric.predicates.IPredicate;
import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

import java.util.List;
import java.util.UUID;

public class UpdatingMetric {

    private final String name;
    private final UUID metricId;
    private final IPredicate predicate;
    private final List<MetricParameterSource> parameterSources;
    private final IValueSource valueSource;

    public UpdatingMetric(String name, UUID metricId, IPredicate predicate, List<MetricParameterSource> parameterSources,
            IValueSource valueSource) {
        this.name = name;
        this.metricId = metricId;
        this.predicate = predicate;
        this.parameterSources = parameterSources;
        this.valueSource = valueSource;
    }
}
