// Stand-in for the bus API: a call of a handler that turns a message into another.
package com.e1c.g5rt.esb.api.xbsl;

import java.util.UUID;

public class TranslatorCallArgument extends XbslCallArgument {

    private final MessageDto message;

    public TranslatorCallArgument(String processTypeId, UUID currentSchemeItemId, String methodName,
            UUID participantId, ParticipantPropertiesProvider participantPropertiesProvider, MessageDto message) {
        super(processTypeId, currentSchemeItemId, methodName, participantId, participantPropertiesProvider);
        this.message = message;
    }

    public MessageDto getMessage() {
        return message;
    }

    @Override
    public Object accept(IXbslArgumentVisitor visitor) {
        return visitor.visit(this);
    }
}
