// Stand-in for the host's G5 type system: the Null type and its single value, which stands for SQL NULL.
package com.e1c.g5rt.types.base;

public final class NullG5Type {

    private NullG5Type() {
    }

    /** The one Null value. */
    public static final class NullValue {

        public static final NullValue INSTANCE = new NullValue();

        private NullValue() {
        }

        @Override
        public String toString() {
            return "Null";
        }
    }
}
