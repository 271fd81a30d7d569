/*
 * Identifies a running process by UUID and records events for it.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5rt.eventlog.clientapi.EventInfo;

import java.util.UUID;

public interface EsbProcessInfo {

    UUID getId();

    NodePropertyVisitor getProcess();

    void logEvent(EventInfo event);
}
