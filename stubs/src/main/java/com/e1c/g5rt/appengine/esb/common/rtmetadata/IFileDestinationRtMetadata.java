// Stand-in for the host's runtime metadata: a file destination node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.nodes.FileDestination;

public interface IFileDestinationRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getDirectory();

    IDataBindingRtMetadata getFileName();

    IDataBindingRtMetadata getEncoding();

    IDataBindingRtMetadata getUseFileNameWithoutPath();

    String getOnNameSelection();

    FileDestination.ExistingFileAction getExistingFileAction();

    boolean getAllowNullBody();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitFileDestination(this);
    }
}
