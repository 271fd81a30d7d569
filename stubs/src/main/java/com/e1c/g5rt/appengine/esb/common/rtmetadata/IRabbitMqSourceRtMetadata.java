// Stand-in for the host's runtime metadata: a RabbitMQ source node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface IRabbitMqSourceRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getHost();

    IDataBindingRtMetadata getPort();

    IDataBindingRtMetadata getUsername();

    IDataBindingRtMetadata getPassword();

    IDataBindingRtMetadata getRecoveryInterval();

    IDataBindingRtMetadata getVirtualHost();

    IDataBindingRtMetadata getChannelName();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitRabbitMqSource(this);
    }
}
