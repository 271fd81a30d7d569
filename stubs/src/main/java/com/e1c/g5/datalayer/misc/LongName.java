// Stand-in for the host's data layer: the full name of a view (table), the key of a tree-SQL table.
package com.e1c.g5.datalayer.misc;

public record LongName(String name) {

    @Override
    public String toString() {
        return name;
    }
}
