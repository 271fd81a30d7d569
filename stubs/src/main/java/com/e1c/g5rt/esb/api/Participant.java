// Stand-in for the bus API: a participant of a process (a catalog item with its user), the groups
// it belongs to and its property values.
package com.e1c.g5rt.esb.api;

import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class Participant {

    private final UUID id;
    private final String code;
    private final UserId userId;
    private final Set<UUID> groups;
    private final Map<UUID, Object> properties;

    public Participant(UUID id, String code, UserId userId, Set<UUID> groups, Map<UUID, Object> properties) {
        this.id = id;
        this.code = code;
        this.userId = userId;
        this.groups = groups;
        this.properties = properties;
    }

    public UUID getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public UserId getUserId() {
        return userId;
    }

    public Set<UUID> getGroups() {
        return groups;
    }

    public Map<UUID, Object> getProperties() {
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Participant)) {
            return false;
        }
        Participant that = (Participant) o;
        return id.equals(that.id) && Objects.equals(code, that.code) && Objects.equals(userId, that.userId)
                && groups.equals(that.groups) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, code, userId, groups);
    }
}
