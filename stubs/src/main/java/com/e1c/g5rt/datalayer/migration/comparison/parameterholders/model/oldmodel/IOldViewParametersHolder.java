// Stand-in for the host's data migration: a view of the old model with its rows.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders.model.oldmodel;

import com.e1c.g5.datalayer.misc.ShortName;

import java.util.List;
import java.util.Map;

public interface IOldViewParametersHolder {

    Object getField(ShortName name);

    List<Map<String, Object>> rows();
}
