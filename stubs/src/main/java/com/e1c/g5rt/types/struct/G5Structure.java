// Stand-in for the host's G5 structures: a structure value laid out by an IStructureLayoutEx.
package com.e1c.g5rt.types.struct;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.StructureField;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.utils.common.QNames;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class G5Structure implements IG5TypeHolder {

    private final IStructureLayoutEx layout;
    private final Map<StructureField, Object> values;

    public G5Structure(IStructureLayoutEx layout, Map<StructureField, Object> values) {
        this.layout = layout;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static Builder builder(IStructureLayoutEx layout) {
        return new Builder(layout);
    }

    public IStructureLayoutEx getLayout() {
        return layout;
    }

    /** The value set for the field, else its initial value, else null. */
    public Object get(QNames name) {
        StructureField field = layout.getField(name);
        if (values.containsKey(field)) {
            return values.get(field);
        }
        return field.computeInitValue();
    }

    @Override
    public IG5Type getG5Type() {
        return layout.getG5Type();
    }

    /** Collects field values, then asks the layout to make the structure. */
    public static final class Builder {

        private final IStructureLayoutEx layout;
        private final Map<StructureField, Object> values = new LinkedHashMap<>();

        private Builder(IStructureLayoutEx layout) {
            this.layout = layout;
        }

        public Builder setField(QNames name, Object value) {
            values.put(layout.getField(name), value);
            return this;
        }

        public G5Structure build() {
            return layout.newStructure(values);
        }
    }
}
