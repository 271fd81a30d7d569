// Stand-in for the host's data migration: a field of a view of the new model.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.newmodel;

import com.e1c.g5.datalayer.types.TypeDomain;

public interface INewFieldParametersHolder {

    TypeDomain getTypeDomain();
}
