// Stand-in for the host's event log: one event with its named properties.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventInfo {

    private final String name;
    private final EventImportance importance;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public EventInfo(String name, EventImportance importance) {
        this.name = name;
        this.importance = importance;
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return name + " " + importance + " " + properties;
    }
}
