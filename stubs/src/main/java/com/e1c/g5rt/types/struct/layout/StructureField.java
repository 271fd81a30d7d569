// Stand-in for the host's structure layouts: one field of a structure, with its allowed types, initial value and facets.
package com.e1c.g5rt.types.struct.layout;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.facets.IFacet;
import com.e1c.g5rt.utils.common.QNames;

import java.util.List;
import java.util.function.Supplier;

public final class StructureField {

    private final QNames name;
    private final G5TypeSet types;
    private final Supplier<?> initValue;
    private final List<IFacet> primaryFacets;

    /** initValue is null when the field has no initial value. */
    public StructureField(QNames name, IG5Type types, Supplier<?> initValue, List<? extends IFacet> primaryFacets) {
        this.name = name;
        this.types = types.asTypeSet();
        this.initValue = initValue;
        this.primaryFacets = List.copyOf(primaryFacets);
    }

    public QNames name() {
        return name;
    }

    public G5TypeSet types() {
        return types;
    }

    public boolean hasInitialValue() {
        return initValue != null;
    }

    public Object computeInitValue() {
        return initValue == null ? null : initValue.get();
    }

    public List<IFacet> primaryFacets() {
        return primaryFacets;
    }
}
