/*
 * Wraps one path step of an undelivered message and reads each value from that step on every call,
 * so the getters only forward. Its G5 type is always the fixed message movement type rather than
 * one given to the constructor.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.appengine.esb.common.types.MessageMovementType;
import com.e1c.g5rt.appengine.esb.common.types.NodeKind;
import com.e1c.g5rt.esb.api.xbsl.PathNode;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

import java.util.UUID;

import org.threeten.bp.Instant;

/**
 * One step of an undelivered message's path: the node it passed and when.
 */
public final class MessageMovement implements IG5TypeHolder {

    private final PathNode step;

    MessageMovement(PathNode step) {
        this.step = step;
    }

    @Nonnull
    @Override
    public IG5Type getG5Type() {
        // Every movement reports this same constant type, while Node and NodeBinding return the
        // type they were built with.
        return MessageMovementType.TYPE;
    }

    public String getNodeName() {
        return step.getNodeName();
    }

    public UUID getNodeId() {
        return step.getNodeId();
    }

    public NodeKind getNodeKind() {
        return step.getNodeKind();
    }

    public String getParticipantCode() {
        return step.getParticipantCode();
    }

    public Instant getInstant() {
        return step.getInstant();
    }
}
