// Stand-in for the host's bus types: the G5 types that one process type defines for application code.
package com.e1c.g5rt.appengine.esb.common.types.process;

import com.e1c.g5rt.appengine.esb.common.types.CallContextTypes;
import com.e1c.g5rt.appengine.esb.common.types.EsbMessageTypes;
import com.e1c.g5rt.appengine.esb.common.types.NamedG5Type;
import com.e1c.g5rt.appengine.esb.common.types.environment.EnvironmentG5Type;
import com.e1c.g5rt.types.IG5Type;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ProcessTypeRegistry {

    private final CallContextTypes.ItemType itemType;
    private final IG5Type nodeType;
    private final IG5Type messageType;
    private final IG5Type parametersType;
    private final EnvironmentG5Type environmentType;
    private final MetricsType metricsType;

    ProcessTypeRegistry(String processName) {
        itemType = new CallContextTypes.ItemType(processName);
        nodeType = new NamedG5Type(processName + ".Node");
        messageType = EsbMessageTypes.MESSAGE_TYPE;
        parametersType = new NamedG5Type(processName + ".Parameters");
        environmentType = new EnvironmentG5Type(processName);
        metricsType = new MetricsType(processName);
    }

    public CallContextTypes.ItemType getItemType() {
        return itemType;
    }

    public IG5Type getNodeType() {
        return nodeType;
    }

    public IG5Type getMessageType() {
        return messageType;
    }

    public IG5Type getParametersType() {
        return parametersType;
    }

    public EnvironmentG5Type getEnvironmentType() {
        return environmentType;
    }

    public MetricsType getMetricsType() {
        return metricsType;
    }

    /** The type of a process's metrics: one field, of its own type, a metric. */
    public static final class MetricsType extends NamedG5Type {

        private final String processName;
        private final Map<UUID, IG5Type> metricTypes = new ConcurrentHashMap<>();

        MetricsType(String processName) {
            super(processName + ".Metrics");
            this.processName = processName;
        }

        /** The type of each metric, by metric id. */
        public Map<UUID, IG5Type> getMetricTypes() {
            return new MetricTypeMap();
        }

        public Map<UUID, IG5Type> getFieldTypes() {
            return metricTypes;
        }

        /** Gives each metric id asked for its own type. */
        private final class MetricTypeMap extends java.util.AbstractMap<UUID, IG5Type> {

            @Override
            public IG5Type get(Object id) {
                return metricTypes.computeIfAbsent((UUID) id, k -> new NamedG5Type(processName + ".Metric." + k));
            }

            @Override
            public java.util.Set<Entry<UUID, IG5Type>> entrySet() {
                return metricTypes.entrySet();
            }
        }
    }
}
