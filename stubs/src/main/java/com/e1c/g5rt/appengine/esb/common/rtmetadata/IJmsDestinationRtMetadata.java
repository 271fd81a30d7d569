// Stand-in for the host's runtime metadata: a JMS destination node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.nodes.JmsNode;

public interface IJmsDestinationRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getHost();

    IDataBindingRtMetadata getPort();

    IDataBindingRtMetadata getUsername();

    IDataBindingRtMetadata getPassword();

    IDataBindingRtMetadata getChannelName();

    IDataBindingRtMetadata getRecoveryInterval();

    JmsNode.ChannelType getChannelType();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitJmsDestination(this);
    }
}
