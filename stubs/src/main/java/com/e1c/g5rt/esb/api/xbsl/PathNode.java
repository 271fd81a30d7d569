// Stand-in for the bus API: one step of a message's path, the node it passed for a participant.
package com.e1c.g5rt.esb.api.xbsl;

import com.e1c.g5rt.appengine.esb.common.types.NodeKind;
import com.e1c.g5rt.esb.api.nodes.INode;

import java.util.UUID;

import org.threeten.bp.Instant;

public final class PathNode {

    private final UUID nodeId;
    private final String nodeName;
    private final NodeKind nodeKind;
    private final UUID participantId;
    private final String participantCode;
    private final Instant instant;

    public PathNode(INode node, UUID participantId, String participantCode, String channelName, Instant instant) {
        this(node.getId(), node.getName(), NodeKind.of(node), participantId, participantCode, instant);
    }

    private PathNode(UUID nodeId, String nodeName, NodeKind nodeKind, UUID participantId, String participantCode,
            Instant instant) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.nodeKind = nodeKind;
        this.participantId = participantId;
        this.participantCode = participantCode;
        this.instant = instant;
    }

    /** One line of text without ';', read back by deserialize. */
    public String serialize() {
        return String.join("|", nodeId.toString(), nodeName, nodeKind.name(), String.valueOf(participantId),
                String.valueOf(participantCode), String.valueOf(instant.toEpochMilli()));
    }

    public static PathNode deserialize(String text) {
        String[] parts = text.split("\\|", -1);
        return new PathNode(UUID.fromString(parts[0]), parts[1], NodeKind.valueOf(parts[2]),
                "null".equals(parts[3]) ? null : UUID.fromString(parts[3]), "null".equals(parts[4]) ? null : parts[4],
                Instant.ofEpochMilli(Long.parseLong(parts[5])));
    }

    public UUID getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public NodeKind getNodeKind() {
        return nodeKind;
    }

    public UUID getParticipantId() {
        return participantId;
    }

    public String getParticipantCode() {
        return participantCode;
    }

    public Instant getInstant() {
        return instant;
    }
}
