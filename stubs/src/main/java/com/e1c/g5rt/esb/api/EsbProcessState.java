// Stand-in for the bus API: the state of a process as the bus server runs it.
package com.e1c.g5rt.esb.api;

public enum EsbProcessState {
    STARTING,
    RUNNING,
    STOPPING,
    STOPPED
}
