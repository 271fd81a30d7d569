// Stand-in for the host's G5 type system: a generic type (e.g. ReadableArray) before its type arguments are given.
package com.e1c.g5rt.types;

public abstract class G5GenTypeSpec implements IG5Type {

    private final int arity;

    protected G5GenTypeSpec(int arity) {
        this.arity = arity;
    }

    public int arity() {
        return arity;
    }

    /** Whether a value that does not hold exactly this instantiation still belongs to it; none by default. */
    public boolean acceptsValue(G5GenType type, Object value) {
        return false;
    }

    protected static boolean allAssignable(Iterable<?> values, G5TypeSet types) {
        for (Object value : values) {
            if (!types.canValueBeAssigned(value)) {
                return false;
            }
        }
        return true;
    }
}
