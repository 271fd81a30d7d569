// Stand-in for the bus API: the connection settings of the FTP nodes.
package com.e1c.g5rt.esb.api.nodes;

import java.math.BigDecimal;

import org.threeten.bp.Duration;

public interface IFtpConnectionParams {

    IExpression<String> getHost();

    IExpression<BigDecimal> getPort();

    IExpression<String> getUsername();

    IExpression<String> getPassword();

    IExpression<String> getFileNameEncoding();

    IExpression<Boolean> getChangeDirectoryStepwise();

    IExpression<Boolean> getPassiveMode();

    IExpression<Duration> getTimeout();

    IExpression<Duration> getConnectTimeout();

    IExpression<Duration> getReconnectDelay();

    IExpression<BigDecimal> getMaximumReconnectAttempts();
}
