// Stand-in for the bus API: a call of a handler that works on a message over an SQL connection.
package com.e1c.g5rt.esb.api.xbsl;

import java.util.UUID;

public class SqlMessageProcessingArgument extends XbslCallArgument {

    private final MessageDto message;
    private final String connectionString;

    public SqlMessageProcessingArgument(String processTypeId, UUID currentSchemeItemId, String methodName,
            UUID participantId, ParticipantPropertiesProvider participantPropertiesProvider, MessageDto message,
            String connectionString) {
        super(processTypeId, currentSchemeItemId, methodName, participantId, participantPropertiesProvider);
        this.message = message;
        this.connectionString = connectionString;
    }

    public MessageDto getMessage() {
        return message;
    }

    public String getConnectionString() {
        return connectionString;
    }

    @Override
    public Object accept(IXbslArgumentVisitor visitor) {
        return visitor.visit(this);
    }
}
