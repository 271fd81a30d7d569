// Stand-in for the host's entity model: a property of an entity type, by id and names.
package com.e1c.g5rt.appengine.core.entity.common.model;

import com.e1c.g5rt.utils.common.QNames;

import java.util.UUID;

public interface PropertyModel extends IEntityProperty {

    UUID getId();

    QNames getQNames();
}
