// Stand-in for the host's entity model: an attribute of an entity type.
package com.e1c.g5rt.appengine.core.entity.common.model;

import com.e1c.g5rt.utils.common.QNames;

public interface EntityAttribute {

    QNames getQNames();
}
