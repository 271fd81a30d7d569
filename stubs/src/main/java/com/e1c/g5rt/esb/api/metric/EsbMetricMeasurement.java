// Stand-in for the bus API: one measurement of a metric for one set of parameter values.
package com.e1c.g5rt.esb.api.metric;

import java.math.BigDecimal;
import java.util.Map;

import org.threeten.bp.Instant;

public final class EsbMetricMeasurement {

    private final Instant measurementInstant;
    private final Map<String, String> parametersValues;
    private final BigDecimal counter;
    private final BigDecimal total;
    private final BigDecimal average;

    public EsbMetricMeasurement(Instant measurementInstant, Map<String, String> parametersValues, BigDecimal counter,
            BigDecimal total, BigDecimal average) {
        this.measurementInstant = measurementInstant;
        this.parametersValues = parametersValues;
        this.counter = counter;
        this.total = total;
        this.average = average;
    }

    public Instant getMeasurementInstant() {
        return measurementInstant;
    }

    public Map<String, String> getParametersValues() {
        return parametersValues;
    }

    public BigDecimal getCounter() {
        return counter;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public BigDecimal getAverage() {
        return average;
    }
}
