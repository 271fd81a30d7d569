// Stand-in for the host's G5 type system: the Undefined type and its single value.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.IG5Type;

public final class UndefinedG5Type implements IG5Type {

    public static final UndefinedG5Type INSTANCE = new UndefinedG5Type();

    /** The one Undefined value. */
    public static final Object VALUE_INSTANCE = new Object() {
        @Override
        public String toString() {
            return "Undefined";
        }
    };

    private UndefinedG5Type() {
    }

    /** Java null also counts as Undefined. */
    @Override
    public boolean canValueBeAssigned(Object value) {
        return value == null || value == VALUE_INSTANCE;
    }
}
