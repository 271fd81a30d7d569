// Stand-in for the host's G5 type system: the type whose values are types.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;

public final class TypeG5Type implements IG5Type {

    public static final TypeG5Type INSTANCE = new TypeG5Type();

    private TypeG5Type() {
    }

    public static G5TypeSet typeSet() {
        return INSTANCE.asTypeSet();
    }

    @Override
    public boolean canValueBeAssigned(Object value) {
        return value instanceof IG5Type;
    }
}
