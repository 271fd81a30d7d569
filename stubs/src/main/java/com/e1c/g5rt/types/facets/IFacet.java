// Stand-in for the host's G5 types: a facet, i.e. a restriction on the values of a field (length, bounds).
package com.e1c.g5rt.types.facets;

public interface IFacet {
}
