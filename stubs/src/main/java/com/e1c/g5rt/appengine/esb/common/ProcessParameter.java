// Stand-in for the host's bus metadata: a named, typed parameter of an integration process.
package com.e1c.g5rt.appengine.esb.common;

import com.e1c.g5rt.types.IG5Type;

import java.util.Objects;

public final class ProcessParameter {

    private final String name;
    private final IG5Type type;
    private final Object value;

    public ProcessParameter(String name, IG5Type type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public IG5Type getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProcessParameter)) {
            return false;
        }
        ProcessParameter that = (ProcessParameter) o;
        return name.equals(that.name) && type.equals(that.type) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, value);
    }
}
