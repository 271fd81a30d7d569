// Stand-in for the bus API: a call of a handler that gives a name with no message at hand.
package com.e1c.g5rt.esb.api.xbsl;

import java.util.UUID;

public class NameLookupCallArgument extends XbslCallArgument {

    public NameLookupCallArgument(String processTypeId, UUID currentSchemeItemId, String methodName,
            UUID participantId, ParticipantPropertiesProvider participantPropertiesProvider) {
        super(processTypeId, currentSchemeItemId, methodName, participantId, participantPropertiesProvider);
    }

    @Override
    public Object accept(IXbslArgumentVisitor visitor) {
        return visitor.visit(this);
    }
}
