// Stand-in for the bus API: a call of a handler that may change the connection string before an SQL node connects.
package com.e1c.g5rt.esb.api.xbsl;

import java.util.UUID;

public class SqlBeforeConnectArgument extends XbslCallArgument {

    private final MessageDto message;
    private final String connectionString;

    public SqlBeforeConnectArgument(String processTypeId, UUID currentSchemeItemId, String methodName,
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
