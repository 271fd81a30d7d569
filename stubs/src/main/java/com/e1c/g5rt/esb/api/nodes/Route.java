// Stand-in for the bus API: a route between two nodes of a scheme, possibly a named channel.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.IIdentifiable;
import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class Route implements IIdentifiable {

    private final UUID id;
    private final INode from;
    private final INode to;
    private final boolean channel;
    private final String channelName;

    public Route(UUID id, INode from, INode to, boolean channel, String channelName, String metricsUpdate,
            Collection<UpdatingMetric> updatingMetrics) {
        this.id = id;
        this.from = from;
        this.to = to;
        this.channel = channel;
        this.channelName = channelName;
    }

    @Override
    public UUID getId() {
        return id;
    }

    public INode getFrom() {
        return from;
    }

    public INode getTo() {
        return to;
    }

    public boolean isChannel() {
        return channel;
    }

    public String getChannelName() {
        return channelName;
    }
}
