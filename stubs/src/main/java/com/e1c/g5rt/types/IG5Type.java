// Stand-in for the host's G5 type system: a type of application values.
package com.e1c.g5rt.types;

import com.e1c.g5rt.types.vals.IG5TypeHolder;

public interface IG5Type {

    /** By default a value is of this type when it holds this type as its G5 type. */
    default boolean canValueBeAssigned(Object value) {
        return value instanceof IG5TypeHolder && equals(((IG5TypeHolder) value).getG5Type());
    }

    default G5TypeSet asTypeSet() {
        return G5TypeSet.typeSet(this);
    }

    /** The generic type this type instantiates, or the type itself when it is not generic. */
    default IG5Type getSpec() {
        return this;
    }
}
