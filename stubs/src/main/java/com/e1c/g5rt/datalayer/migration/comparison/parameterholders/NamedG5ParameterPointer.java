// Stand-in for the host's data migration: the name of a parameter a view may declare.
package com.e1c.g5rt.datalayer.migration.comparison.parameterholders;

public record NamedG5ParameterPointer<T>(String name) {

    public static <T> NamedG5ParameterPointer<T> param(String name) {
        return new NamedG5ParameterPointer<>(name);
    }
}
