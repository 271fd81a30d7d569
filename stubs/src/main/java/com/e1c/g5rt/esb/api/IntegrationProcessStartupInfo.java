// Stand-in for the bus API: what the bus server is told of a process when it is asked to act on it.
package com.e1c.g5rt.esb.api;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.esb.api.nodes.Scheme;

import java.util.Map;

public final class IntegrationProcessStartupInfo {

    private final G5ApplicationId applicationId;
    private final String processTypeId;
    private final String fullName;
    private final String description;
    private final EsbProcessState state;
    private final Scheme scheme;
    private final Map<String, Object> parameters;
    private final String participantsCatalogName;

    public IntegrationProcessStartupInfo(G5ApplicationId applicationId, String processTypeId, String fullName,
            String description, EsbProcessState state, Scheme scheme, Map<String, Object> parameters,
            String participantsCatalogName) {
        this.applicationId = applicationId;
        this.processTypeId = processTypeId;
        this.fullName = fullName;
        this.description = description;
        this.state = state;
        this.scheme = scheme;
        this.parameters = parameters;
        this.participantsCatalogName = participantsCatalogName;
    }

    public String getProcessTypeId() {
        return processTypeId;
    }

    public String getProcessName() {
        return fullName;
    }

    public Scheme getScheme() {
        return scheme;
    }
}
