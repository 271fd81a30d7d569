// Stand-in for the host's bus types: a G5 type of the bus known by its name.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.types.IG5Type;

public class NamedG5Type implements IG5Type {

    private final String name;

    public NamedG5Type(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
