// Stand-in for the host's runtime metadata: a RabbitMQ destination node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface IRabbitMqDestinationRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getHost();

    IDataBindingRtMetadata getPort();

    IDataBindingRtMetadata getUsername();

    IDataBindingRtMetadata getPassword();

    IDataBindingRtMetadata getRecoveryInterval();

    IDataBindingRtMetadata getVirtualHost();

    IDataBindingRtMetadata getExchangeName();

    IDataBindingRtMetadata getRoutingKey();

    String getOnRoutingKeySelection();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitRabbitMqDestination(this);
    }
}
