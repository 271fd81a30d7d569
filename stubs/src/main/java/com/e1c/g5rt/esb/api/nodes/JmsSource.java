// Stand-in for the bus API: a node that reads messages from JMS, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.UUID;

import org.threeten.bp.Duration;

public class JmsSource extends JmsNode {

    private final IExpression<String> subscriptionName;
    private final IExpression<String> clientId;
    private final Object settings;

    public JmsSource(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> host, IExpression<BigDecimal> port, IExpression<String> username, IExpression<String> password, IExpression<String> channelName, ChannelType channelType, IExpression<Duration> recoveryInterval, IExpression<String> subscriptionName, IExpression<String> clientId, Object settings) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics, host, port, username, password, channelName, channelType, recoveryInterval);
        this.subscriptionName = subscriptionName;
        this.clientId = clientId;
        this.settings = settings;
        scheme.addElement(this);
    }

    public IExpression<String> getSubscriptionName() {
        return subscriptionName;
    }

    public IExpression<String> getClientId() {
        return clientId;
    }

    public Object getSettings() {
        return settings;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
