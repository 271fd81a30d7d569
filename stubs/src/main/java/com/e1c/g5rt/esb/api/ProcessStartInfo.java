// Stand-in for the bus API: what the bus server needs to run a process.
package com.e1c.g5rt.esb.api;

import java.util.Set;

import org.threeten.bp.Duration;

public final class ProcessStartInfo {

    private final IntegrationProcessStartupInfo startupInfo;
    private final Set<PrivateChannelDescription> privateChannels;
    private final Set<PublicChannelDescription> publicChannels;
    private final Set<Participant> participants;
    private final boolean registerDelivery;
    private final Integer repeatDeliveryMaxCount;
    private final Duration undeliveredMessageKeepingDuration;

    public ProcessStartInfo(IntegrationProcessStartupInfo startupInfo, Set<PrivateChannelDescription> privateChannels,
            Set<PublicChannelDescription> publicChannels, Set<Participant> participants, boolean registerDelivery,
            Integer repeatDeliveryMaxCount, Duration undeliveredMessageKeepingDuration) {
        this.startupInfo = startupInfo;
        this.privateChannels = privateChannels;
        this.publicChannels = publicChannels;
        this.participants = participants;
        this.registerDelivery = registerDelivery;
        this.repeatDeliveryMaxCount = repeatDeliveryMaxCount;
        this.undeliveredMessageKeepingDuration = undeliveredMessageKeepingDuration;
    }

    public IntegrationProcessStartupInfo getStartupInfo() {
        return startupInfo;
    }

    public Set<PrivateChannelDescription> getPrivateChannels() {
        return privateChannels;
    }

    public Set<PublicChannelDescription> getPublicChannels() {
        return publicChannels;
    }

    public Set<Participant> getParticipants() {
        return participants;
    }

    public boolean isRegisterDelivery() {
        return registerDelivery;
    }

    public Integer getRepeatDeliveryMaxCount() {
        return repeatDeliveryMaxCount;
    }

    public Duration getUndeliveredMessageKeepingDuration() {
        return undeliveredMessageKeepingDuration;
    }
}
