// Stand-in for the host's runtime metadata: an SQL node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface ISqlRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getConnectionString();

    IDataBindingRtMetadata getIgnoreErrors();

    String getOnBeforeConnect();

    String getOnMessageProcessing();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitSql(this);
    }
}
