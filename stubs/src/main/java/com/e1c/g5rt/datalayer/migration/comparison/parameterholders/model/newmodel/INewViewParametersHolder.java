// Stand-in for the host's data migration: a view of the new model.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel;

import com.e1c.g5.datalayer.misc.ShortName;
import com.e1c.g5rt.datalayer.migration.comparison.parameterholders.NamedG5ParameterPointer;

public interface INewViewParametersHolder {

    Object getField(ShortName name);

    boolean hasParameter(NamedG5ParameterPointer<?> parameter);
}
