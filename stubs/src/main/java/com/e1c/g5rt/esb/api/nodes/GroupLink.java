// Stand-in for the bus API: a link between a participants group and a node, in one direction.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.IIdentifiable;

import java.util.UUID;

public class GroupLink implements IIdentifiable {

    /** Whether the group's participants send to the node or receive from it. */
    public enum Direction {
        FROM_GROUP,
        TO_GROUP
    }

    private final UUID id;
    private final ParticipantsGroup group;
    private final INode node;
    private final Direction direction;

    public GroupLink(UUID id, ParticipantsGroup group, INode node, Direction direction) {
        this.id = id;
        this.group = group;
        this.node = node;
        this.direction = direction;
    }

    @Override
    public UUID getId() {
        return id;
    }

    public ParticipantsGroup getGroup() {
        return group;
    }

    public INode getNode() {
        return node;
    }

    public Direction getDirection() {
        return direction;
    }
}
