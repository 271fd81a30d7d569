// Stand-in for the host's runtime metadata: a file source node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.nodes.FileSource;

public interface IFileSourceRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getDirectory();

    IDataBindingRtMetadata getFileName();

    IDataBindingRtMetadata getEncoding();

    IDataBindingRtMetadata getUseFileNameWithoutPath();

    IDataBindingRtMetadata getFileIncludeMask();

    IDataBindingRtMetadata getFileExcludeMask();

    IDataBindingRtMetadata getNameAfterRead();

    IDataBindingRtMetadata getSearchDirectoryRecursive();

    String getOnNameSelection();

    String getOnAfterReadNameSelection();

    FileSource.AfterReadAction getAfterReadAction();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitFileSource(this);
    }
}
