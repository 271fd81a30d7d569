// Stand-in for the host's data migration: a field of a view of the old model.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel;

import com.e1c.g5.datalayer.types.TypeDomain;

public interface IOldFieldParametersHolder {

    TypeDomain getTypeDomain();
}
