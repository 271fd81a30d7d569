// Stand-in for the host's entity metadata: the runtime metadata of an entity type.
package com.e1c.g5rt.appengine.core.entity.common.rtmetadata;

import com.e1c.g5rt.appengine.core.entity.common.model.EntityModel;
import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataKey;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.IRtMetadata;

import java.util.List;

public interface RuntimeEntityMetadata extends IRtMetadata, EntityModel {

    RtMetadataKey MD_KEY = new RtMetadataKey("entities");

    @Override
    List<IAttributeMetadata> properties();
}
