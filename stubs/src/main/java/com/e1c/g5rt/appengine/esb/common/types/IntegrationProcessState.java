// Stand-in for the host's bus types: the state of an integration process as application code sees it.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.esb.api.EsbProcessState;

public enum IntegrationProcessState {
    STARTING(EsbProcessState.STARTING),
    STARTED(EsbProcessState.RUNNING),
    STOPPING(EsbProcessState.STOPPING),
    STOPPED(EsbProcessState.STOPPED);

    private final EsbProcessState esbState;

    IntegrationProcessState(EsbProcessState esbState) {
        this.esbState = esbState;
    }

    public static EsbProcessState toEsbProcessState(IntegrationProcessState state) {
        return state.esbState;
    }

    public static IntegrationProcessState fromEsbProcessState(EsbProcessState state) {
        for (IntegrationProcessState value : values()) {
            if (value.esbState == state) {
                return value;
            }
        }
        throw new IllegalArgumentException(String.valueOf(state));
    }
}
