// Stand-in for the host's bus metadata: the metrics every process scheme has.
package com.e1c.g5rt.appengine.esb.common;

import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricInfoRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricParameterInfoRtMetadata;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public enum DefaultMetric {
    MESSAGE_COUNT_FROM_PROCESS_START("MessageCountFromProcessStart", DefaultMetricParameters.NODE_NAME_PARAMETER),
    ERROR_COUNT("ErrorCount", DefaultMetricParameters.ELEMENT_NAME_PARAMETER);

    private final IMetricInfoRtMetadata metadata;

    DefaultMetric(String name, DefaultMetricParameters parameter) {
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        IMetricParameterInfoRtMetadata parameterInfo = new IMetricParameterInfoRtMetadata() {
            @Override
            public UUID getId() {
                return UUID.nameUUIDFromBytes((name + "." + parameter.getName()).getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public String getName() {
                return parameter.getName();
            }
        };
        metadata = new IMetricInfoRtMetadata() {
            @Override
            public UUID getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public MdList<IMetricParameterInfoRtMetadata> getParameterInfos() {
                return MdList.of(parameterInfo);
            }
        };
    }

    public IMetricInfoRtMetadata getMetricInfoMetadata() {
        return metadata;
    }

    /** The parameters of the default metrics. */
    public enum DefaultMetricParameters {
        NODE_NAME_PARAMETER("NodeName"),
        ELEMENT_NAME_PARAMETER("ElementName");

        private final String name;

        DefaultMetricParameters(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
