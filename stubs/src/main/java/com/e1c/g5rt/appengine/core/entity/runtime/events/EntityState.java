// Stand-in for the host's entities: the field values an entity is saved with.
package com.e1c.g5rt.appengine.core.entity.runtime.events;

public interface EntityState {

    Object getFieldValue(String field);
}
