// Stand-in for the host's data migration: what the migration knows while it compares one view.
package com.e1c.g5rt.datalayer.migration.comparison.contexts;

import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewParametersHolder;

public interface IViewComparisonContext {

    /** The view of the old model that the new view replaces. */
    IOldViewParametersHolder getOldView(INewViewParametersHolder view);

    /** Whether the view is left out of the migration. */
    boolean isExcluded(INewViewParametersHolder view);
}
