// Stand-in for the host's entity migration: helpers of view converters.
package com.e1c.g5rt.appengine.core.entity.runtime.migration;

import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldViewParametersHolder;

public final class MigrationHelper {

    private MigrationHelper() {
    }

    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> isExcluded() {
        return (view, model, context) -> context.isExcluded(view);
    }

    public static IOldViewParametersHolder getOldView(IViewComparisonContext context, INewViewParametersHolder view) {
        return context.getOldView(view);
    }
}
