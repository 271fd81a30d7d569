// Stand-in for the host's runtime metadata: an application destination channel node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface IChannel1CDestinationRtMetadata extends INodeRtMetadata {

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitChannel1CDestination(this);
    }
}
