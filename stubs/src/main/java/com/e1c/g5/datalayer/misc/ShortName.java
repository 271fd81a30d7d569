// Stand-in for the host's data layer: the short name of a view field.
package com.e1c.g5.datalayer.misc;

public record ShortName(String name) {

    @Override
    public String toString() {
        return name;
    }
}
