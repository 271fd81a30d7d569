// Stand-in for the host's catalogs: the structure value of a catalog item, made by the layout of a catalog entity type.
package com.e1c.g5rt.appengine.catalog.runtime;

import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.StructureField;

import java.util.Map;

public class CatalogEntityStructure extends G5Structure implements ParticipantCatalog {

    /** What a catalog layout's newStructure calls. */
    public CatalogEntityStructure(IStructureLayoutEx layout, Map<StructureField, Object> values) {
        super(layout, values);
    }
}
