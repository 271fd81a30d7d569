// Stand-in for the bus API: a node that sends messages to RabbitMQ, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.UUID;

import org.threeten.bp.Duration;

public class RabbitMqDestination extends RabbitMqNode {

    private final IExpression<String> exchangeName;
    private final IExpression<String> routingKey;
    private final String onRoutingKeySelection;
    private final Object settings;

    public RabbitMqDestination(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> host, IExpression<BigDecimal> port, IExpression<String> username, IExpression<String> password, IExpression<Duration> recoveryInterval, IExpression<String> virtualHost, IExpression<String> exchangeName, IExpression<String> routingKey, String onRoutingKeySelection, Object settings) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics, host, port, username, password, recoveryInterval, virtualHost);
        this.exchangeName = exchangeName;
        this.routingKey = routingKey;
        this.onRoutingKeySelection = onRoutingKeySelection;
        this.settings = settings;
        scheme.addElement(this);
    }

    public IExpression<String> getExchangeName() {
        return exchangeName;
    }

    public IExpression<String> getRoutingKey() {
        return routingKey;
    }

    public Object getSettings() {
        return settings;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
