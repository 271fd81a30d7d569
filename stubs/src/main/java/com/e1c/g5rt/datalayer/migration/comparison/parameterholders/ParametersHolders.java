// Stand-in for the host's data migration: row sources.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewParametersHolder;

public final class ParametersHolders {

    private ParametersHolders() {
    }

    /** The rows of a view of the old model, as they are. */
    public static IFromListItemParametersHolder fromView(IOldViewParametersHolder view) {
        return view::rows;
    }
}
