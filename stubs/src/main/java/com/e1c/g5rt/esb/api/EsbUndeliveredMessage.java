// Stand-in for the bus API: a message the bus server could not deliver, as it hands it over.
package com.e1c.g5rt.esb.api;

import com.e1c.g5rt.esb.api.xbsl.PathNode;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.threeten.bp.Instant;

public final class EsbUndeliveredMessage {

    private final String id;
    private final InputStream body;
    private final String errorText;
    private final Instant instant;
    private final Map<String, Object> parameters;
    private final List<PathNode> movementHistory;
    private final String reason;
    private final UUID nodeId;
    private final String nodeName;
    private final String participantCode;

    public EsbUndeliveredMessage(String id, InputStream body, String errorText, Instant instant,
            Map<String, Object> parameters, List<PathNode> movementHistory, String reason, UUID nodeId,
            String nodeName, String participantCode) {
        this.id = id;
        this.body = body;
        this.errorText = errorText;
        this.instant = instant;
        this.parameters = parameters;
        this.movementHistory = movementHistory;
        this.reason = reason;
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.participantCode = participantCode;
    }

    public String getId() {
        return id;
    }

    public InputStream getBody() {
        return body;
    }

    public String getErrorText() {
        return errorText;
    }

    public Instant getInstant() {
        return instant;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public List<PathNode> getMovementHistory() {
        return movementHistory;
    }

    /** Why the message was not delivered, by the bus's name of the reason. */
    public String getReason() {
        return reason;
    }

    public UUID getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getParticipantCode() {
        return participantCode;
    }
}
