// Stand-in for the host's entities: the field values of one stored entity.
package com.e1c.g5rt.appengine.core.entity.common;

import com.e1c.g5rt.utils.common.QNames;

public interface EntityRecord {

    Object getValue(QNames field);
}
