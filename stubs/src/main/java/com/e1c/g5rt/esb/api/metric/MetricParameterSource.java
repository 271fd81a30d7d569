// Stand-in for the bus API: where the value of one metric parameter comes from.
package com.e1c.g5rt.esb.api.metric;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

import java.util.UUID;

public class MetricParameterSource {

    private final UUID parameterId;
    private final IValueSource source;

    public MetricParameterSource(UUID parameterId, IValueSource source) {
        this.parameterId = parameterId;
        this.source = source;
    }
}
