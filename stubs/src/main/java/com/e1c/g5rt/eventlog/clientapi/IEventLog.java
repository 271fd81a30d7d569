// Stand-in for the host's event log: where the application's events are registered.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.function.Predicate;

public interface IEventLog {

    void register(EventInfo event);

    /** Registers the event if the filter lets it through. */
    void register(EventInfo event, Predicate<EventInfo> filter);
}
