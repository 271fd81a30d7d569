// Stand-in for the host's runtime metadata service: finds metadata objects in a given metadata version.
package com.e1c.g5rt.appengine.core.rtmetadata.api;

import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.RtMetadataObject;

import java.util.Collection;

public interface IRtMetadataResolver {

    /** The direct children of the path whose metadata is of the given type. */
    Collection<RtMetadataObject> getChildObjects(RtMetadataPath parent, Class<?> type, RtMetadataSnapshot context);
}
