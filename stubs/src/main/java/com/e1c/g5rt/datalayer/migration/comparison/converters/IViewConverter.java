// Stand-in for the host's data migration: carries the rows of a view of the old model to the new model.
package com.e1c.g5rt.datalayer.migration.comparison.converters;

import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;

import java.util.Collection;

public interface IViewConverter {

    /** Which new views this converter converts. */
    IPredicate<? super INewViewParametersHolder, ConfigurationMigrationModel, ? super IViewComparisonContext>
    getConvertCondition();

    /** Where the rows of the new view come from. */
    Collection<IFromListItemParametersHolder> createRowSources(IViewComparisonContext context,
            INewViewParametersHolder view);
}
