/*
 * Presents one scheme node to application code. Its id, name and kind are read from the wrapped
 * node, and its property values come from a map fixed at construction. Incoming and outgoing
 * neighbours are asked of the shared process view on each call, passing this wrapper. The same
 * process view is handed out through getProcess, and logged events are tagged with the node's
 * name.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.appengine.esb.common.types.NodeKind;
import com.e1c.g5rt.eventlog.clientapi.EventInfo;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableMap;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

import java.util.Map;
import java.util.UUID;

/**
 * A node of the process scheme as application code sees it: its name, its property values and
 * the nodes routed to and from it.
 */
public final class Node implements EsbProcessInfo, IG5TypeHolder {

    private final INode node;
    private final NodePropertyVisitor process;
    private final Map<String, Object> properties;
    private final IG5Type type;

    Node(INode node, NodePropertyVisitor process, Map<String, Object> properties, IG5Type type) {
        this.node = node;
        this.process = process;
        this.properties = properties;
        this.type = type;
    }

    @Nonnull
    @Override
    public IG5Type getG5Type() {
        return type;
    }

    @Override
    public UUID getId() {
        return node.getId();
    }

    public String getName() {
        return node.getName();
    }

    /**
     * Package-private, so only code in this package reaches the wrapped scheme node behind the
     * wrapper.
     */
    INode getNode() {
        return node;
    }

    public NodeKind getNodeKind() {
        // The kind is derived from the wrapped node on each call rather than stored.
        return NodeKind.of(node);
    }

    /** Property values by their localized names. */
    public Map<String, Object> getProperties() {
        return properties;
    }

    public IG5ReadableMap<String, Node> getOutgoingNodes() {
        // The process view works out the neighbours from this wrapper, and the result is a
        // readable map keyed by a string.
        return process.outgoingNodes(this);
    }

    public IG5ReadableMap<String, Node> getIncomingNodes() {
        return process.incomingNodes(this);
    }

    @Override
    public NodePropertyVisitor getProcess() {
        return process;
    }

    @Override
    public void logEvent(EventInfo event) {
        // Marks the event with this node's name, in the same way EsbRoute marks events with its
        // two end nodes.
        event.setProperty("Node", getName());
    }
}
