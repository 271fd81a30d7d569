// Stand-in for the host's G5 type system: a generic type with its type arguments, e.g. ReadableArray<String>.
package com.e1c.g5rt.types;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class G5GenType implements IG5Type {

    private final G5GenTypeSpec spec;
    private final List<G5TypeSet> args;

    public G5GenType(G5GenTypeSpec spec, IG5Type... args) {
        if (args.length != spec.arity()) {
            throw new IllegalArgumentException(spec + " takes " + spec.arity() + " type arguments");
        }
        this.spec = spec;
        this.args = Arrays.stream(args).map(IG5Type::asTypeSet).collect(Collectors.toUnmodifiableList());
    }

    public G5TypeSet typeArg(int index) {
        return args.get(index);
    }

    @Override
    public G5GenTypeSpec getSpec() {
        return spec;
    }

    @Override
    public boolean canValueBeAssigned(Object value) {
        return IG5Type.super.canValueBeAssigned(value) || spec.acceptsValue(this, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof G5GenType && spec.equals(((G5GenType) o).spec) && args.equals(((G5GenType) o).args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(spec, args);
    }
}
