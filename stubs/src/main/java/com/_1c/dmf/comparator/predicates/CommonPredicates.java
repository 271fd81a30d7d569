// Stand-in for the host's model comparator: conditions made of other conditions and of a view's parameters.
package com._1c.dmf.comparator.predicates;

import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.NamedG5ParameterPointer;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;

public final class CommonPredicates {

    private CommonPredicates() {
    }

    public static <A, B, C> IPredicate<A, B, C> and(IPredicate<? super A, ? super B, ? super C> first,
            IPredicate<? super A, ? super B, ? super C> second) {
        return (a, b, c) -> first.test(a, b, c) && second.test(a, b, c);
    }

    public static <A, B, C> IPredicate<A, B, C> not(IPredicate<A, B, C> condition) {
        return (a, b, c) -> !condition.test(a, b, c);
    }

    /** Holds for a view that declares the parameter. */
    public static IPredicate<INewViewParametersHolder, ConfigurationMigrationModel, IViewComparisonContext> has(
            NamedG5ParameterPointer<?> parameter) {
        return (view, model, context) -> view.hasParameter(parameter);
    }
}
