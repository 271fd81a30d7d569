// Stand-in for the host's runtime metadata: a link between a participants group and a node of a scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.IRtMetadata;
import com.e1c.g5rt.esb.api.nodes.GroupLink;

import java.util.UUID;

public interface IGroupLinkRtMetadata extends IRtMetadata {

    @Nullable
    UUID getId();

    IParticipantsGroupRtMetadata getGroup();

    INodeRtMetadata getNode();

    @Nullable
    GroupLink.Direction getDirection();
}
