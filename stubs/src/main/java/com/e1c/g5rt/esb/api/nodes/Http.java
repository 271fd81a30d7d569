// Stand-in for the bus API: a node that calls an HTTP service, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.Collection;
import java.util.UUID;

public class Http extends NodeBase {

    private final IExpression<String> uri;
    private final IExpression<String> username;
    private final IExpression<String> password;
    private final IExpression<Method> method;
    private final IExpression<Boolean> ignoreResponseCode;
    private final Object settings;
    private final String onPrepareRequest;

    public Http(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> uri, IExpression<String> username, IExpression<String> password, IExpression<Method> method, IExpression<Boolean> ignoreResponseCode, Object settings, String onPrepareRequest) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics);
        this.uri = uri;
        this.username = username;
        this.password = password;
        this.method = method;
        this.ignoreResponseCode = ignoreResponseCode;
        this.settings = settings;
        this.onPrepareRequest = onPrepareRequest;
        scheme.addElement(this);
    }

    public IExpression<String> getUri() {
        return uri;
    }

    public IExpression<String> getUsername() {
        return username;
    }

    public IExpression<String> getPassword() {
        return password;
    }

    public IExpression<Method> getMethod() {
        return method;
    }

    public IExpression<Boolean> getIgnoreResponseCode() {
        return ignoreResponseCode;
    }

    public Object getSettings() {
        return settings;
    }

    public String getOnPrepareRequest() {
        return onPrepareRequest;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public enum Method {
        GET,
        POST,
        PUT,
        PATCH,
        DELETE,
        HEAD,
        OPTIONS;

        public static Method getDefaultValue() {
            return GET;
        }

        public String getMethodName() {
            return name();
        }
    }
}
