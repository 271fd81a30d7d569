// Stand-in for the host's entities: an entity is being saved; the entity still has its stored
// values, the state has the new ones.
package com.e1c.g5rt.appengine.core.entity.runtime.events;

public final class EntityUpdatedEvent {

    private final Object entity;
    private final EntityState state;

    public EntityUpdatedEvent(Object entity, EntityState state) {
        this.entity = entity;
        this.state = state;
    }

    public Object getEntity() {
        return entity;
    }

    public EntityState getState() {
        return state;
    }
}
