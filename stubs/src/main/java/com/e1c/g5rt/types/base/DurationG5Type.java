// Stand-in for the host's G5 type system: the Duration type.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.IG5Type;

import org.threeten.bp.Duration;

public final class DurationG5Type implements IG5Type {

    public static final DurationG5Type INSTANCE = new DurationG5Type();

    private DurationG5Type() {
    }

    @Override
    public boolean canValueBeAssigned(Object value) {
        return value instanceof Duration;
    }
}
