// Stand-in for the host's G5 type system: the return type of a method that returns nothing.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;

public final class VoidG5Type implements IG5Type {

    public static final VoidG5Type INSTANCE = new VoidG5Type();

    private VoidG5Type() {
    }

    public static G5TypeSet typeSet() {
        return INSTANCE.asTypeSet();
    }

    /** Only "no value" (null or Undefined) fits. */
    @Override
    public boolean canValueBeAssigned(Object value) {
        return value == null || value == UndefinedG5Type.VALUE_INSTANCE;
    }
}
