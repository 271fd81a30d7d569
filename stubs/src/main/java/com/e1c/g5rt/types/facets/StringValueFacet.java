// Stand-in for the host's G5 types: the facet limiting the length of string values; 0 means unlimited.
package com.e1c.g5rt.types.facets;

public final class StringValueFacet implements IFacet {

    public final int maxLength;

    public StringValueFacet(int maxLength) {
        this.maxLength = maxLength;
    }
}
