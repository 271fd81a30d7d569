/*
 * During data migration, decides whether a view that carries the participants parameter keeps its
 * rows, and if so supplies the old view as their source. getConvertCondition selects views that
 * are not excluded and have that parameter. For those views, createRowSources delegates to
 * convertView, which compares the type domain of the Item field in the old and new view. When the
 * two match, the old view is the only row source; otherwise there is none.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com._1c.dmf.comparator.predicates.CommonPredicates;
import com._1c.dmf.comparator.predicates.IPredicate;
import com.e1c.g5.datalayer.types.TypeDomain;
import com.e1c.g5.datalayer.types.misc.ShortNameUtil;
import com.e1c.g5rt.appengine.core.commons.di.DiService;
import com.e1c.g5rt.appengine.core.entity.runtime.migration.MigrationHelper;
import com.e1c.g5rt.datalayer.migration.comparison.contexts.IViewComparisonContext;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IViewConverter;
import com.e1c.g5rt.datalayer.migration.comparison.model.ConfigurationMigrationModel;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.IFromListItemParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.NamedG5ParameterPointer;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.ParametersHolders;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewFieldParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel.INewViewParametersHolder;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel.IOldFieldParametersHolder;

import java.util.Collection;
import java.util.Collections;

@DiService
public final class ParticipantsViewConverter implements IViewConverter
{
    /**
     * Single shared instance; the private constructor keeps other code from making more.
     */
    public static final ParticipantsViewConverter INSTANCE = new ParticipantsViewConverter();
    /**
     * Pointer to the view parameter named participants; a view without it never meets the convert
     * condition.
     */
    private static final NamedG5ParameterPointer<Void> participantsParameter = NamedG5ParameterPointer.param("participants");

    private ParticipantsViewConverter()
    {
        // singleton
    }

    @Override
    public IPredicate<? super INewViewParametersHolder, ConfigurationMigrationModel, ? super IViewComparisonContext>
    getConvertCondition()
    {
        // Both checks must hold, so an excluded view is skipped even when it has the participants
        // parameter.
        return CommonPredicates.and(
            CommonPredicates.not(MigrationHelper.isExcluded()),
            CommonPredicates.has(participantsParameter));

    }

    public Collection<IFromListItemParametersHolder> convertView(IViewComparisonContext ctx,
        INewViewParametersHolder holder)
    {
        // The old view's Item field is cast to the old-model field holder to read its type domain,
        // which is then compared with the new field's.
        IOldFieldParametersHolder itemField = (IOldFieldParametersHolder)MigrationHelper.getOldView(
            ctx, holder).getField(ShortNameUtil.stdEnName("Item"));
        TypeDomain oldItemType = itemField.getTypeDomain();
        TypeDomain newItemType = ((INewFieldParametersHolder)holder.getField(ShortNameUtil.stdEnName("Item"))).getTypeDomain();
        // When the Item types differ, an empty collection is returned, so no old rows are offered
        // for the new view.
        if (!newItemType.equals(oldItemType))
            return Collections.emptyList();

        // rows are taken from the old view
        IFromListItemParametersHolder paramHolder = ParametersHolders.fromView(MigrationHelper.getOldView(ctx, holder));

        return Collections.singleton(paramHolder);
    }

    @Override
    public Collection<IFromListItemParametersHolder> createRowSources(IViewComparisonContext ctx,
        INewViewParametersHolder holder)
    {
        // Row sources are exactly what convertView returns: either nothing or the old view alone.
        return convertView(ctx, holder);
    }
}
