// Stand-in for the host's entities: an entity is being deleted.
package com.e1c.g5rt.appengine.core.entity.runtime.events;

public final class EntityDeletedEvent {

    private final Object entity;

    public EntityDeletedEvent(Object entity) {
        this.entity = entity;
    }

    public Object getEntity() {
        return entity;
    }
}
