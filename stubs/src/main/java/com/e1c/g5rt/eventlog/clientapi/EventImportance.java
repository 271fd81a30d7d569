// Stand-in for the host's event log: how important an event is.
package com.e1c.g5rt.eventlog.clientapi;

public enum EventImportance {
    GENERAL,
    ERROR
}
