// Stand-in for the bus API: a private channel of a process, a named channel route of its scheme.
package com.e1c.g5rt.esb.api;

import java.util.Objects;
import java.util.UUID;

public final class PrivateChannelDescription {

    private final UUID channelId;
    private final String channelName;
    private final String processTypeId;

    public PrivateChannelDescription(UUID channelId, String channelName, String processTypeId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.processTypeId = processTypeId;
    }

    public UUID getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getProcessTypeId() {
        return processTypeId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PrivateChannelDescription)) {
            return false;
        }
        PrivateChannelDescription that = (PrivateChannelDescription) o;
        return channelId.equals(that.channelId) && Objects.equals(channelName, that.channelName)
                && Objects.equals(processTypeId, that.processTypeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId, channelName, processTypeId);
    }
}
