// Stand-in for the bus API: a node that runs SQL for each message, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class SqlNode extends NodeBase {

    private final IExpression<String> connectionString;
    private final IExpression<Boolean> ignoreDbError;
    private final String onBeforeConnect;
    private final String onMessageProcessing;
    private final Object settings;

    public SqlNode(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> connectionString, IExpression<Boolean> ignoreDbError, String onBeforeConnect, String onMessageProcessing, Object settings) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.connectionString = connectionString;
        this.ignoreDbError = ignoreDbError;
        this.onBeforeConnect = onBeforeConnect;
        this.onMessageProcessing = onMessageProcessing;
        this.settings = settings;
        scheme.addElement(this);
    }

    public IExpression<String> getConnectionString() {
        return connectionString;
    }

    public IExpression<Boolean> isIgnoreDbError() {
        return ignoreDbError;
    }

    public Object getSettings() {
        return settings;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
