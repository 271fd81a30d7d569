// Stand-in for the bus API: what the bus server reports of a running process.
package com.e1c.g5rt.esb.api;

import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.eventlog.clientapi.OperationContextId;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public final class IntegrationProcessRuntimeInfo {

    private final IntegrationProcessStartupInfo startupInfo;
    private final EsbProcessState runtimeState;
    private final boolean registerDelivery;
    private final BigDecimal errorCount;
    private final BigDecimal incomingMessagesCount;
    private final BigDecimal outgoingMessagesCount;
    private final long uptime;
    private final Map<INode, List<PublicChannelState>> channelsStates;
    private final OperationContextId eventLogOperation;

    public IntegrationProcessRuntimeInfo(IntegrationProcessStartupInfo startupInfo, EsbProcessState runtimeState,
            boolean registerDelivery, BigDecimal errorCount, BigDecimal incomingMessagesCount,
            BigDecimal outgoingMessagesCount, long uptime, Map<INode, List<PublicChannelState>> channelsStates,
            OperationContextId eventLogOperation) {
        this.startupInfo = startupInfo;
        this.runtimeState = runtimeState;
        this.registerDelivery = registerDelivery;
        this.errorCount = errorCount;
        this.incomingMessagesCount = incomingMessagesCount;
        this.outgoingMessagesCount = outgoingMessagesCount;
        this.uptime = uptime;
        this.channelsStates = channelsStates;
        this.eventLogOperation = eventLogOperation;
    }

    public IntegrationProcessStartupInfo getStartupInfo() {
        return startupInfo;
    }

    public EsbProcessState getRuntimeState() {
        return runtimeState;
    }

    public boolean isRegisterDelivery() {
        return registerDelivery;
    }

    public BigDecimal getErrorCount() {
        return errorCount;
    }

    public BigDecimal getIncomingMessagesCount() {
        return incomingMessagesCount;
    }

    public BigDecimal getOutgoingMessagesCount() {
        return outgoingMessagesCount;
    }

    public long getUptime() {
        return uptime;
    }

    public Map<INode, List<PublicChannelState>> getChannelsStates() {
        return channelsStates;
    }

    public OperationContextId getEventLogOperation() {
        return eventLogOperation;
    }
}
