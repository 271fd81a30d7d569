// Stand-in for the host's event log: the id of an operation that groups events.
package com.e1c.g5rt.eventlog.clientapi;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class OperationContextId {

    private final String id;

    public OperationContextId(String id) {
        this.id = id;
    }

    public String serializeToBase64String() {
        return Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8));
    }
}
