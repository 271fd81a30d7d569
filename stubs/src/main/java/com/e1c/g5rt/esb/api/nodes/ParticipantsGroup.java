// Stand-in for the bus API: a group of participants in a scheme; nodes are linked to it.
package com.e1c.g5rt.esb.api.nodes;

import java.util.List;
import java.util.UUID;

public class ParticipantsGroup extends NodeBase {

    public ParticipantsGroup(Scheme scheme, UUID id, String name, String description) {
        super(scheme, id, name, description, null, List.of());
        scheme.addGroup(this);
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
