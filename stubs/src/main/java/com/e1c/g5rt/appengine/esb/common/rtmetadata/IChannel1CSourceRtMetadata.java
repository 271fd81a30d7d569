// Stand-in for the host's runtime metadata: an application source channel node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface IChannel1CSourceRtMetadata extends INodeRtMetadata {

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitChannel1CSource(this);
    }
}
