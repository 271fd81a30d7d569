// Stand-in for the bus API: the header of a message, its named parameters; some of them are
// internal to the bus and hidden from application code.
package com.e1c.g5rt.esb.api.xbsl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Header {

    private final Map<String, Object> values = new HashMap<>();
    private final Set<String> hidden = new HashSet<>();

    public Header(Map<String, Object> values) {
        this.values.putAll(values);
    }

    /** A value; a hidden one only when asked for with hidden. */
    public Object get(String name, boolean hidden) {
        return hidden || !this.hidden.contains(name) ? values.get(name) : null;
    }

    public void put(String name, Object value, boolean hidden) {
        values.put(name, value);
        if (hidden) {
            this.hidden.add(name);
        }
    }

    public void remove(String name, boolean hidden) {
        if (hidden || !this.hidden.contains(name)) {
            values.remove(name);
            this.hidden.remove(name);
        }
    }

    /** The values application code may see. */
    public Map<String, Object> asUnmaskedVisibleMap() {
        Map<String, Object> visible = new HashMap<>(values);
        visible.keySet().removeAll(hidden);
        return visible;
    }
}
