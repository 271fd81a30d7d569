// Stand-in for the host's structure layouts: a layout given as a list of fields, found by their English full name.
package com.e1c.g5rt.types.struct.layout;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.QNames;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class StructureLayout implements IStructureLayoutEx {

    private final IG5Type type;
    private final Map<String, StructureField> fields = new LinkedHashMap<>();

    public StructureLayout(IG5Type type, Collection<StructureField> fields) {
        this.type = type;
        fields.forEach(f -> this.fields.put(f.name().en().getFullName(), f));
    }

    @Override
    public IG5Type getG5Type() {
        return type;
    }

    @Override
    public StructureField getField(QNames name) {
        StructureField field = fields.get(name.en().getFullName());
        if (field == null) {
            throw new IllegalArgumentException("No field " + name.en().getFullName());
        }
        return field;
    }
}
