// Stand-in for the bus API: a public channel, the channel of one participant on one application
// channel node of a process.
package com.e1c.g5rt.esb.api;

import java.util.Objects;
import java.util.UUID;

public final class PublicChannelDescription {

    private final String processTypeId;
    private final UUID channel1CNode;
    private final Boolean source;
    private final Participant participant;

    public PublicChannelDescription(String processTypeId, UUID channel1CNode, Boolean source, Participant participant) {
        this.processTypeId = processTypeId;
        this.channel1CNode = channel1CNode;
        this.source = source;
        this.participant = participant;
    }

    public String getProcessTypeId() {
        return processTypeId;
    }

    public UUID getChannel1CNode() {
        return channel1CNode;
    }

    public Boolean isSource() {
        return source;
    }

    public Participant getParticipant() {
        return participant;
    }

    /** The name of the bus destination that an application reads this channel from. */
    public String destination(String applicationName) {
        return applicationName + "/" + processTypeId + "/" + channel1CNode + "/" + participant.getCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PublicChannelDescription)) {
            return false;
        }
        PublicChannelDescription that = (PublicChannelDescription) o;
        return processTypeId.equals(that.processTypeId) && channel1CNode.equals(that.channel1CNode)
                && Objects.equals(source, that.source) && participant.getId().equals(that.participant.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(processTypeId, channel1CNode, participant.getId());
    }
}
