// Stand-in for the bus API: a group of participants in a scheme; nodes are linked to it.
package com.e1c.g5rt.esb.api.nodes;

import java.util.UUID;

public class ParticipantsGroup implements INode {

    private final UUID id;
    private final String name;
    private final String description;

    public ParticipantsGroup(Scheme scheme, UUID id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        scheme.addGroup(this);
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
