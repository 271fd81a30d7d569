// Stand-in for the host's G5 type system: the String type.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;

public final class StringG5Type implements IG5Type {

    public static final StringG5Type INSTANCE = new StringG5Type();

    private StringG5Type() {
    }

    public static G5TypeSet typeSet() {
        return INSTANCE.asTypeSet();
    }

    public String getDefaultValue() {
        return "";
    }

    @Override
    public boolean canValueBeAssigned(Object value) {
        return value instanceof String;
    }
}
