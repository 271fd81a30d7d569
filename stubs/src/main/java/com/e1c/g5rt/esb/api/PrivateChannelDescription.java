// Stand-in for the bus API: a private channel of a process, a named channel route of its scheme.
package com.e1c.g5rt.esb.api;

import com.e1c.g5rt.esb.api.nodes.Route;
import com.e1c.g5rt.esb.api.nodes.Scheme;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class PrivateChannelDescription {

    private final UUID channelId;
    private final String channelName;
    private final String processTypeId;

    public PrivateChannelDescription(UUID channelId, String channelName, String processTypeId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.processTypeId = processTypeId;
    }

    /** The private channels of a scheme: its channel routes. */
    public static Collection<PrivateChannelDescription> getFromScheme(String processTypeId, Scheme scheme,
            Set<Participant> participants) {
        return scheme.getRoutes().filter(Route::isChannel)
                .map(route -> new PrivateChannelDescription(route.getId(), route.getChannelName(), processTypeId))
                .collect(Collectors.toList());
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
