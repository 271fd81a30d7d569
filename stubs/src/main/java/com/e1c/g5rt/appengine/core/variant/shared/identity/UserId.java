// Stand-in for the host's identities: the id of a user with the id of its current version.
package com.e1c.g5rt.appengine.core.variant.shared.identity;

import java.util.Objects;
import java.util.UUID;

public final class UserId {

    private final UUID versionId;
    private final UUID id;

    public UserId(UUID versionId, UUID id) {
        this.versionId = versionId;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserId && versionId.equals(((UserId) o).versionId) && id.equals(((UserId) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionId, id);
    }

    @Override
    public String toString() {
        return id + "/" + versionId;
    }
}
