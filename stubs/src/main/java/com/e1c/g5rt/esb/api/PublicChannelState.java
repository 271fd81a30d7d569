// Stand-in for the bus API: the recent message counts of one participant's channel.
package com.e1c.g5rt.esb.api;

import java.util.List;

public final class PublicChannelState {

    private final String participantCode;
    private final List<Long> counts;
    private final List<Long> delivered;

    public PublicChannelState(String participantCode, List<Long> counts, List<Long> delivered) {
        this.participantCode = participantCode;
        this.counts = counts;
        this.delivered = delivered;
    }

    public String getParticipantCode() {
        return participantCode;
    }

    /** Messages waiting in the channel, newest sample first. */
    public List<Long> getCounts() {
        return counts;
    }

    /** Messages delivered from the channel, newest sample first. */
    public List<Long> getDelivered() {
        return delivered;
    }
}
