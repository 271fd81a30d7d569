// Stand-in for the host's runtime metadata: a translator node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface ITranslatorRtMetadata extends INodeRtMetadata {

    String getOnTransform();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitTranslator(this);
    }
}
