// Stand-in for the bus API: the names of the bus's event log events.
package com.e1c.g5rt.esb.api;

public final class EsbEvents {

    private EsbEvents() {
    }

    /** Event names. */
    public static final class Names {

        public static final String INTEGRATION_PROCESS_PARAMETER_CHANGED = "IntegrationProcess.ParameterChanged";
        public static final String INTEGRATION_PROCESS_EXECUTION_ERROR = "IntegrationProcess.ExecutionError";

        private Names() {
        }
    }
}
