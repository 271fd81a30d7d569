// Stand-in for the host's runtime metadata: a content-based router node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface IContentBasedRouterRtMetadata extends INodeRtMetadata {

    String getOnRecipientsSelection();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitContentBasedRouter(this);
    }
}
