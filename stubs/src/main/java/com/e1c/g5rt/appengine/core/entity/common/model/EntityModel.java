// Stand-in for the host's entity model: an entity type as a list of properties.
package com.e1c.g5rt.appengine.core.entity.common.model;

import java.util.List;

public interface EntityModel {

    List<? extends PropertyModel> properties();
}
