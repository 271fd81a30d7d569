// Stand-in for the bus API: the error the bus and its runtime report.
package com.e1c.g5rt.esb.api;

public class IntegrationBusException extends RuntimeException {

    public IntegrationBusException(String message) {
        super(message);
    }

    public IntegrationBusException(String message, Throwable cause) {
        super(message, cause);
    }
}
