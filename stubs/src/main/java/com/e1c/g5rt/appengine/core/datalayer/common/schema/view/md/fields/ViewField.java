// Stand-in for the host's data layer: a field of a view.
package com.e1c.g5rt.appengine.core.datalayer.common.schema.view.md.fields;

import com.e1c.g5rt.utils.common.QNames;

public interface ViewField {

    String getName();

    QNames getQNames();
}
