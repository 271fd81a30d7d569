// Stand-in for the bus API: the property values of the participants a message concerns.
package com.e1c.g5rt.esb.api.xbsl;

import java.util.Map;
import java.util.UUID;

public interface ParticipantPropertiesProvider {

    Map<UUID, Object> getParticipantProperties(UUID participantId);
}
