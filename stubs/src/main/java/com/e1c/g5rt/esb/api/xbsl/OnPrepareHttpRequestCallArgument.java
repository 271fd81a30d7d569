// Stand-in for the bus API: a call of a handler that may change the HTTP request an HTTP node sends.
package com.e1c.g5rt.esb.api.xbsl;

import com.e1c.g5rt.esb.api.http.IHttpCallRequest;

import java.util.UUID;

public class OnPrepareHttpRequestCallArgument extends XbslCallArgument {

    private final MessageDto message;
    private final IHttpCallRequest request;

    public OnPrepareHttpRequestCallArgument(String processTypeId, UUID currentSchemeItemId, String methodName,
            UUID participantId, ParticipantPropertiesProvider participantPropertiesProvider, MessageDto message,
            IHttpCallRequest request) {
        super(processTypeId, currentSchemeItemId, methodName, participantId, participantPropertiesProvider);
        this.message = message;
        this.request = request;
    }

    public MessageDto getMessage() {
        return message;
    }

    public IHttpCallRequest getRequest() {
        return request;
    }

    @Override
    public Object accept(IXbslArgumentVisitor visitor) {
        return visitor.visit(this);
    }
}
