// Stand-in for the host's runtime metadata: reads the participants catalog's metadata.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.appengine.core.entity.common.model.EntityAttribute;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;

import java.util.List;
import java.util.stream.Collectors;

public final class ParticipantMetadataUtils {

    private ParticipantMetadataUtils() {
    }

    /** The attributes of the participants catalog that participants carry. */
    public static List<EntityAttribute> getAttributes(RuntimeEntityMetadata metadata) {
        return metadata.properties().stream().map(p -> (EntityAttribute) p::getQNames).collect(Collectors.toList());
    }
}
