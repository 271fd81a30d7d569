// Stand-in for the host's runtime metadata: a programmatic source node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface IProgrammaticSourceRtMetadata extends INodeRtMetadata {

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitProgrammaticSource(this);
    }
}
