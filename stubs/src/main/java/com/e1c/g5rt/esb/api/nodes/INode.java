// Stand-in for the bus API: a node of a scheme (an element or a participants group).
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.IIdentifiable;

public interface INode extends IIdentifiable {

    String getName();

    <T> T accept(INodeVisitor<T> visitor);
}
