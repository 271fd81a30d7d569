// Stand-in for the host's identities: the id of a running application.
package com.e1c.g5rt.appengine.core.variant.shared.application;

public final class G5ApplicationId {

    private final String id;

    public G5ApplicationId(String id) {
        this.id = id;
    }

    public String serializeToString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof G5ApplicationId && id.equals(((G5ApplicationId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
