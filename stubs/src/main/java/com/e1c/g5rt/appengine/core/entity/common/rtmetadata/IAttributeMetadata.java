// Stand-in for the host's entity metadata: an attribute of an entity type.
package com.e1c.g5rt.appengine.core.entity.common.rtmetadata;

import com.e1c.g5rt.appengine.core.entity.common.model.PropertyModel;

public interface IAttributeMetadata extends PropertyModel {
}
