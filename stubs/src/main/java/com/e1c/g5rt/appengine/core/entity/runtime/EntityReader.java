// Stand-in for the host's entities: reads stored entities that satisfy a condition.
package com.e1c.g5rt.appengine.core.entity.runtime;

import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.core.entity.common.EntityRecord;

public interface EntityReader {

    Iterable<EntityRecord> read(CatalogKind kind, QueryConstruct.Where where);
}
