// Stand-in for the host's runtime metadata: a JMS source node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.nodes.JmsNode;

public interface IJmsSourceRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getHost();

    IDataBindingRtMetadata getPort();

    IDataBindingRtMetadata getUsername();

    IDataBindingRtMetadata getPassword();

    IDataBindingRtMetadata getChannelName();

    IDataBindingRtMetadata getRecoveryInterval();

    IDataBindingRtMetadata getSubscriptionName();

    IDataBindingRtMetadata getClientId();

    JmsNode.ChannelType getChannelType();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitJmsSource(this);
    }
}
