// Stand-in for the bus API: the bus server does not run the application's processes.
package com.e1c.g5rt.esb.api;

public class AppNotStartedException extends IntegrationBusException {

    public AppNotStartedException(String message) {
        super(message);
    }
}
