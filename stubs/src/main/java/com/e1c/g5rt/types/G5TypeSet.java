// Stand-in for the host's G5 type system: a set of allowed types (a union type), equal by content.
package com.e1c.g5rt.types;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class G5TypeSet extends AbstractSet<IG5Type> implements IG5Type {

    private final Set<IG5Type> types;

    private G5TypeSet(Set<IG5Type> types) {
        this.types = types;
    }

    public static G5TypeSet typeSet(IG5Type... types) {
        return typeSet(Arrays.asList(types));
    }

    /** Type sets among the types are flattened into the result. */
    public static G5TypeSet typeSet(Collection<? extends IG5Type> types) {
        Set<IG5Type> flat = new LinkedHashSet<>();
        for (IG5Type type : types) {
            if (type instanceof G5TypeSet) {
                flat.addAll((G5TypeSet) type);
            } else {
                flat.add(Objects.requireNonNull(type));
            }
        }
        return new G5TypeSet(Collections.unmodifiableSet(flat));
    }

    public IG5Type getSingleType() {
        if (types.size() != 1) {
            throw new IllegalStateException("Not a single type: " + types);
        }
        return types.iterator().next();
    }

    @Override
    public boolean canValueBeAssigned(Object value) {
        return types.stream().anyMatch(t -> t.canValueBeAssigned(value));
    }

    @Override
    public G5TypeSet asTypeSet() {
        return this;
    }

    @Override
    public Iterator<IG5Type> iterator() {
        return types.iterator();
    }

    @Override
    public int size() {
        return types.size();
    }
}
