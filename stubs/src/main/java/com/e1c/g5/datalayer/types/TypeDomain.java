// Stand-in for the host's data layer: the set of types a field may hold, compared by value.
package com.e1c.g5.datalayer.types;

import java.util.Set;

public final class TypeDomain {

    private final Set<String> typeNames;

    public TypeDomain(String... typeNames) {
        this.typeNames = Set.of(typeNames);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypeDomain && typeNames.equals(((TypeDomain) o).typeNames);
    }

    @Override
    public int hashCode() {
        return typeNames.hashCode();
    }

    @Override
    public String toString() {
        return "TypeDomain" + typeNames;
    }
}
