// Stand-in for the bus API: a node that writes messages to files on an FTP server, a node of a scheme.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.UUID;

import org.threeten.bp.Duration;

public class FtpDestination extends FileDestination implements IFtpConnectionParams {

    private final IExpression<String> host;
    private final IExpression<BigDecimal> port;
    private final IExpression<String> username;
    private final IExpression<String> password;
    private final IExpression<String> fileNameEncoding;
    private final IExpression<Boolean> changeDirectoryStepwise;
    private final IExpression<Boolean> passiveMode;
    private final IExpression<Duration> timeout;
    private final IExpression<Duration> connectTimeout;
    private final IExpression<Duration> reconnectDelay;
    private final IExpression<BigDecimal> maximumReconnectAttempts;
    private final Object settings;

    public FtpDestination(Scheme scheme, UUID id, String name, String description, String metricsUpdate, Collection<UpdatingMetric> updatingMetrics, IExpression<String> directory, IExpression<String> fileName, String onNameSelection, IExpression<String> encoding, IExpression<Boolean> useFileNameWithoutPath, ExistingFileAction existingFileAction, boolean allowEmptyFile, IExpression<String> host, IExpression<BigDecimal> port, IExpression<String> username, IExpression<String> password, IExpression<String> fileNameEncoding, IExpression<Boolean> changeDirectoryStepwise, IExpression<Boolean> passiveMode, IExpression<Duration> timeout, IExpression<Duration> connectTimeout, IExpression<Duration> reconnectDelay, IExpression<BigDecimal> maximumReconnectAttempts, Object settings) {
        super(scheme, id, name, description, metricsUpdate, updatingMetrics, directory, fileName, onNameSelection, encoding, useFileNameWithoutPath, existingFileAction, allowEmptyFile);
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.fileNameEncoding = fileNameEncoding;
        this.changeDirectoryStepwise = changeDirectoryStepwise;
        this.passiveMode = passiveMode;
        this.timeout = timeout;
        this.connectTimeout = connectTimeout;
        this.reconnectDelay = reconnectDelay;
        this.maximumReconnectAttempts = maximumReconnectAttempts;
        this.settings = settings;
        scheme.addElement(this);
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

    public IExpression<String> getFileNameEncoding() {
        return fileNameEncoding;
    }

    public IExpression<Boolean> getChangeDirectoryStepwise() {
        return changeDirectoryStepwise;
    }

    public IExpression<Boolean> getPassiveMode() {
        return passiveMode;
    }

    public IExpression<Duration> getTimeout() {
        return timeout;
    }

    public IExpression<Duration> getConnectTimeout() {
        return connectTimeout;
    }

    public IExpression<Duration> getReconnectDelay() {
        return reconnectDelay;
    }

    public IExpression<BigDecimal> getMaximumReconnectAttempts() {
        return maximumReconnectAttempts;
    }

    public Object getSettings() {
        return settings;
    }

    @Override
    public <T> T accept(INodeVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
