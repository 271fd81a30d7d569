// Stand-in for the host's bus types: the kinds of scheme nodes.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.esb.api.nodes.Channel1CDestination;
import com.e1c.g5rt.esb.api.nodes.Channel1CSource;
import com.e1c.g5rt.esb.api.nodes.INode;

public enum NodeKind {
    CHANNEL_1C_SOURCE,
    CHANNEL_1C_DESTINATION,
    OTHER;

    public static NodeKind of(INode node) {
        if (node instanceof Channel1CSource) {
            return CHANNEL_1C_SOURCE;
        }
        return node instanceof Channel1CDestination ? CHANNEL_1C_DESTINATION : OTHER;
    }
}
