// Stand-in for the host's users: a reference to a user; equal by id.
package com.e1c.g5rt.appengine.core.users.common;

import java.util.UUID;

public class User {

    private final UUID id;

    public User(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof User && id.equals(((User) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
