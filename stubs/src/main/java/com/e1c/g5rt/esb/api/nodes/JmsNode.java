// Stand-in for the bus API: a JMS node, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.UUID;

import org.threeten.bp.Duration;

public abstract class JmsNode extends NodeBase {

    private final IExpression<String> host;
    private final IExpression<BigDecimal> port;
    private final IExpression<String> username;
    private final IExpression<String> password;
    private final IExpression<String> channelName;
    private final ChannelType channelType;
    private final IExpression<Duration> recoveryInterval;

    public JmsNode(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> host, IExpression<BigDecimal> port, IExpression<String> username, IExpression<String> password, IExpression<String> channelName, ChannelType channelType, IExpression<Duration> recoveryInterval) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.channelName = channelName;
        this.channelType = channelType;
        this.recoveryInterval = recoveryInterval;
    }

    public IExpression<String> getHost() {
        return host;
    }

    public IExpression<BigDecimal> getPort() {
        return port;
    }

    public IExpression<String> getUsername() {
        return username;
    }

    public IExpression<String> getPassword() {
        return password;
    }

    public IExpression<String> getChannelName() {
        return channelName;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public IExpression<Duration> getRecoveryInterval() {
        return recoveryInterval;
    }

    public enum ChannelType {
        QUEUE,
        TOPIC
    }
}
