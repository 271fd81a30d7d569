// Stand-in for the host's runtime metadata: an FTP source node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.nodes.FileSource;

public interface IFtpSourceRtMetadata extends INodeRtMetadata {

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

    boolean getDownload();

    IDataBindingRtMetadata getHost();

    IDataBindingRtMetadata getPort();

    IDataBindingRtMetadata getUsername();

    IDataBindingRtMetadata getPassword();

    IDataBindingRtMetadata getFileNameEncoding();

    IDataBindingRtMetadata getChangeDirectoryStepwise();

    IDataBindingRtMetadata getPassiveMode();

    IDataBindingRtMetadata getTimeout();

    IDataBindingRtMetadata getConnectTimeout();

    IDataBindingRtMetadata getReconnectDelay();

    IDataBindingRtMetadata getMaximumReconnectAttempts();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitFtpSource(this);
    }
}
