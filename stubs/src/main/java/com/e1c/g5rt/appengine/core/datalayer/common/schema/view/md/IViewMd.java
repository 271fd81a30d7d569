// Stand-in for the host's data layer: the metadata of a view.
package com.e1c.g5rt.appengine.core.datalayer.common.schema.view.md;

import com.e1c.g5rt.appengine.core.datalayer.common.schema.view.md.fields.ViewField;

import java.util.List;

public interface IViewMd {

    ViewHolder getViewHolder();

    /** The structure of a view. */
    interface ViewHolder {

        List<ViewField> getKeyFields();
    }
}
