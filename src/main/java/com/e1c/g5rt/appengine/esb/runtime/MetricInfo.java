package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricInfoRtMetadata;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.threeten.bp.Instant;

/**
 * A metric of a process as application code sees it: its current values at the bus, its stored
 * history, and the registration of a new value.
 */
public final class MetricInfo implements IG5TypeHolder {

    private final IMetricInfoRtMetadata metadata;
    private final Supplier<Collection> current;
    private final BiFunction<Instant, Instant, List<EsbMetricMeasurement>> history;
    private final BiConsumer<Map<String, String>, BigDecimal> register;
    private final IG5Type type;

    MetricInfo(IMetricInfoRtMetadata metadata, Supplier<Collection> current,
            BiFunction<Instant, Instant, List<EsbMetricMeasurement>> history,
            BiConsumer<Map<String, String>, BigDecimal> register, IG5Type type) {
        this.metadata = metadata;
        this.current = current;
        this.history = history;
        this.register = register;
        this.type = type;
    }

    @Nonnull
    @Override
    public IG5Type getG5Type() {
        return type;
    }

    public String getName() {
        return metadata.getName();
    }

    /** The measurements the bus holds now. */
    public Collection<EsbMetricMeasurement> getCurrentValues() {
        return current.get();
    }

    /** The stored measurements between the two instants, oldest first. */
    public List<EsbMetricMeasurement> getHistory(Instant after, Instant before) {
        return history.apply(after, before);
    }

    public void registerValue(Map<String, String> parameters, BigDecimal value) {
        register.accept(parameters, value);
    }

    @Override
    public String toString() {
        return metadata.getName();
    }
}
