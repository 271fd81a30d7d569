// Stand-in for the host's G5 type system: the Number type.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.IG5Type;

import java.math.BigDecimal;

public final class NumberG5Type implements IG5Type {

    public static final NumberG5Type INSTANCE = new NumberG5Type();

    private NumberG5Type() {
    }

    public BigDecimal getDefaultValue() {
        return BigDecimal.ZERO;
    }

    @Override
    public boolean canValueBeAssigned(Object value) {
        return value instanceof BigDecimal;
    }
}
