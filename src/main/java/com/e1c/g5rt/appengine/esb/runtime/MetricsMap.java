/*
 * Gives read access to a process's metrics by name, taken from a copy of the process's map made at
 * construction. Lookups, iteration and asReadableMap all read that copy. getG5Type and
 * asReadableMap take their types from the process's type registry.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.collections.ReadableMapG5Type;
import com.e1c.g5rt.types.collections.impl.G5ReadableMap;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

public final class MetricsMap
        implements IG5TypeHolder {

    private final IntegrationProcessRuntime process;
    private final Map<String, MetricInfo> metrics;

    MetricsMap(IntegrationProcessRuntime process) {
        G5Preconditions.checkArgumentNotNull(process);
        this.process = process;
        // This is a shallow copy: the MetricInfo values are shared with the process.
        this.metrics = new HashMap<>(process.getMetrics());
    }

    @Nonnull
    @Override
    public IG5Type getG5Type() {
        return this.process.getProcessType().getTypeRegistry().getMetricsType();
    }

    /**
     * The iterator comes straight from the internal map, so its remove drops entries from this
     * copy only, not from the process.
     */
    public Iterator<Map.Entry<String, MetricInfo>> iterator() {
        return metrics.entrySet().iterator();
    }

    /**
     * Returns null for an unknown key instead of throwing, unlike the parameter lookups.
     */
    @Nullable
    public MetricInfo getMetric(String key) {
        return metrics.get(key);
    }

    @Override
    public String toString() {
        return "MetricsMap{"
                + "process=" + process.getFullName()
                + ", metrics=" + metrics.entrySet().stream()
                        .map(e -> String.format("%s:%s", e.getKey(), e.getValue()))
                        .collect(Collectors.joining(","))
                + '}';
    }

    /**
     * Hands the internal map itself to G5ReadableMap.wrap. The value type set is built from every
     * field type of the metrics type.
     */
    public G5ReadableMap<String, MetricInfo> asReadableMap() {
        return G5ReadableMap.wrap(ReadableMapG5Type.of(
                        StringG5Type.INSTANCE,
                        G5TypeSet.typeSet(process.getProcessType().getTypeRegistry().getMetricsType().getFieldTypes().values())),
                metrics);
    }
}
