/*
 * Pairs a node wrapper with the participant catalog it was bound to. Both are fixed at
 * construction, and the catalog may be null, so callers must check it before use.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.catalog.runtime.ParticipantCatalog;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

/**
 * A node a message passed, with the catalog of the participant it passed it for, if any.
 */
public final class NodeBinding implements IG5TypeHolder {

    private final IG5Type type;
    private final Node node;
    /**
     * Null when the message passed the node for no participant.
     */
    @Nullable
    private final ParticipantCatalog catalog;

    NodeBinding(IG5Type type, Node node, @Nullable ParticipantCatalog catalog) {
        this.type = type;
        this.node = node;
        this.catalog = catalog;
    }

    @Nonnull
    @Override
    public IG5Type getG5Type() {
        return type;
    }

    public Node getNode() {
        return node;
    }

    @Nullable
    public ParticipantCatalog getCatalog() {
        return catalog;
    }
}
