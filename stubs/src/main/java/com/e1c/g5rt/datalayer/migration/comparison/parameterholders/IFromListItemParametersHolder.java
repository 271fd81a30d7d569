// Stand-in for the host's data migration: a source of rows for a new view.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

import java.util.List;
import java.util.Map;

public interface IFromListItemParametersHolder {

    List<Map<String, Object>> rows();
}
