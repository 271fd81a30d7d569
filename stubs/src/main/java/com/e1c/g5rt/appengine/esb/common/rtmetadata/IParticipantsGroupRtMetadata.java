// Stand-in for the host's runtime metadata: a participants group of a scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.IRtMetadata;

import java.util.UUID;

public interface IParticipantsGroupRtMetadata extends IRtMetadata {

    UUID getId();

    String getName();

    String getDescription();
}
