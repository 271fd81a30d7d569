// Stand-in for the host's runtime metadata: an FTP destination node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.nodes.FileDestination;

public interface IFtpDestinationRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getDirectory();

    IDataBindingRtMetadata getFileName();

    IDataBindingRtMetadata getEncoding();

    IDataBindingRtMetadata getUseFileNameWithoutPath();

    String getOnNameSelection();

    FileDestination.ExistingFileAction getExistingFileAction();

    boolean getAllowNullBody();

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
        visitor.visitFtpDestination(this);
    }
}
