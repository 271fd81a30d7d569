// Stand-in for the host's runtime metadata service: finds metadata objects by path.
package com.e1c.g5rt.appengine.core.rtmetadata.api;

import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.RtMetadataEntry;

import java.util.Collection;

public interface IRtMetadataProvider {

    /** The direct children of the path whose metadata is of the given type. */
    Collection<RtMetadataEntry<?>> getChildObjects(RtMetadataPath parent, Class<?> type);

    Object getRtMetadata(RtMetadataPath path);

    default <T> T getRtMetadata(RtMetadataPath path, Class<T> type) {
        return type.cast(getRtMetadata(path));
    }
}
