// Stand-in for the host's tree-SQL DSL: the values of the named parameters of one statement run (values may be null).
package com.e1c.g5.treesql.dsl;

import java.util.HashMap;
import java.util.Map;

public final class HostParameterContainer {

    private final Map<String, Object> values;

    public HostParameterContainer(Map<String, ?> values) {
        this.values = new HashMap<>(values);
    }

    /** Name, value, then further name-value pairs. */
    public static HostParameterContainer of(String name, Object value, Object... more) {
        if (more.length % 2 != 0) {
            throw new IllegalArgumentException("Parameter names and values must come in pairs");
        }
        Map<String, Object> values = new HashMap<>();
        values.put(name, value);
        for (int i = 0; i < more.length; i += 2) {
            values.put((String) more[i], more[i + 1]);
        }
        return new HostParameterContainer(values);
    }

    public Object get(String name) {
        if (!values.containsKey(name)) {
            throw new IllegalArgumentException("No value for the host parameter " + name);
        }
        return values.get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
