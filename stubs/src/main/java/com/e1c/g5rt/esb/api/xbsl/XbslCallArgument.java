// Stand-in for the bus API: a call from the bus into a handler of an integration process.
package com.e1c.g5rt.esb.api.xbsl;

import java.util.UUID;

public abstract class XbslCallArgument {

    private final String processTypeId;
    private final UUID currentSchemeItemId;
    private final String methodName;
    private final UUID participantId;
    private final ParticipantPropertiesProvider participantPropertiesProvider;

    protected XbslCallArgument(String processTypeId, UUID currentSchemeItemId, String methodName, UUID participantId,
            ParticipantPropertiesProvider participantPropertiesProvider) {
        this.processTypeId = processTypeId;
        this.currentSchemeItemId = currentSchemeItemId;
        this.methodName = methodName;
        this.participantId = participantId;
        this.participantPropertiesProvider = participantPropertiesProvider;
    }

    public String getProcessTypeId() {
        return processTypeId;
    }

    public UUID getCurrentSchemeItemId() {
        return currentSchemeItemId;
    }

    public String getMethodName() {
        return methodName;
    }

    public UUID getParticipantId() {
        return participantId;
    }

    public ParticipantPropertiesProvider getParticipantPropertiesProvider() {
        return participantPropertiesProvider;
    }

    /** Calls the visitor's overload for this kind of argument. */
    public abstract Object accept(IXbslArgumentVisitor visitor);
}
