// Stand-in for the bus API: a node that reads messages from RabbitMQ, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.UUID;

import org.threeten.bp.Duration;

public class RabbitMqSource extends RabbitMqNode {

    private final IExpression<String> channelName;
    private final Object settings;

    public RabbitMqSource(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> host, IExpression<BigDecimal> port, IExpression<String> username, IExpression<String> password, IExpression<Duration> recoveryInterval, IExpression<String> virtualHost, IExpression<String> channelName, Object settings) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics, host, port, username, password, recoveryInterval, virtualHost);
        this.channelName = channelName;
        this.settings = settings;
        scheme.addElement(this);
    }

    public IExpression<String> getChannelName() {
        return channelName;
    }

    public Object getSettings() {
        return settings;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
