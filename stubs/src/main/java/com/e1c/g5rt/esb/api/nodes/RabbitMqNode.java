// Stand-in for the bus API: a RabbitMQ node, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.UUID;

import org.threeten.bp.Duration;

public abstract class RabbitMqNode extends NodeBase {

    private final IExpression<String> host;
    private final IExpression<BigDecimal> port;
    private final IExpression<String> username;
    private final IExpression<String> password;
    private final IExpression<Duration> recoveryInterval;
    private final IExpression<String> virtualHost;

    public RabbitMqNode(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> host, IExpression<BigDecimal> port, IExpression<String> username, IExpression<String> password, IExpression<Duration> recoveryInterval, IExpression<String> virtualHost) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.recoveryInterval = recoveryInterval;
        this.virtualHost = virtualHost;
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

    public IExpression<Duration> getRecoveryInterval() {
        return recoveryInterval;
    }

    public IExpression<String> getVirtualHost() {
        return virtualHost;
    }
}
