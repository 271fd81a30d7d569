// Stand-in for the host's structure layouts: looks up the layout of a structure type.
package com.e1c.g5rt.types.struct.layout;

public interface IStructureLayoutExProvider {

    /** The module passes catalog entity types and catalog item types, hence Object. */
    IStructureLayoutEx getLayout(Object type);
}
