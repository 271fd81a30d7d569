// Stand-in for the host's bus endpoint: how the runtime reaches the bus server that runs the
// processes. The host creates it; the example host holds a stand-in of the bus server.
package com.e1c.g5rt.appengine.esb.espi;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.esb.api.EsbProcessState;
import com.e1c.g5rt.esb.api.IntegrationProcessRuntimeInfo;
import com.e1c.g5rt.esb.api.IntegrationProcessStartupInfo;
import com.e1c.g5rt.esb.api.Participant;
import com.e1c.g5rt.esb.api.PrivateChannelDescription;
import com.e1c.g5rt.esb.api.ProcessStartInfo;
import com.e1c.g5rt.esb.api.PublicChannelDescription;
import com.e1c.g5rt.esb.api.SchemeUpdateResults;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.xbsl.MessageDto;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.threeten.bp.Duration;

public interface EsbEndpoint {

    /** How the bus server is reached. */
    Settings getSettings();

    /** The address of the bus server. */
    interface Settings {

        int getPort();
    }

    EsbProcessState startProcess(ProcessStartInfo process);

    EsbProcessState stopProcess(IntegrationProcessStartupInfo process);

    IntegrationProcessRuntimeInfo getRuntimeInfo(IntegrationProcessStartupInfo process);

    void setRegisterDelivery(IntegrationProcessStartupInfo process, boolean registerDelivery);

    void setRepeatDeliveryMaxCount(IntegrationProcessStartupInfo process, Integer count);

    void setUndeliveredMessageKeepingDuration(IntegrationProcessStartupInfo process, Duration duration);

    Collection<EsbMetricMeasurement> getMetricMeasurements(IntegrationProcessStartupInfo process, UUID metricId);

    void registerMetricValue(IntegrationProcessStartupInfo process, UUID metricId, Map<String, String> parameters,
            BigDecimal value);

    void sendMessageToParticipants(IntegrationProcessStartupInfo process, List<String> channelNames,
            List<UUID> participantIds, MessageDto message);

    void sendMessageToNode(IntegrationProcessStartupInfo process, INode node, MessageDto message);

    /** The channel changes for the given participants, which the bus takes as the process's new ones. */
    SchemeUpdateResults updateParticipants(IntegrationProcessStartupInfo process,
            Set<PrivateChannelDescription> privateChannels, Set<PublicChannelDescription> publicChannels,
            Set<Participant> participants);

    /** The channel changes for the given participants, computed only. */
    SchemeUpdateResults computeSchemeUpdate(IntegrationProcessStartupInfo process,
            Set<PrivateChannelDescription> privateChannels, Set<PublicChannelDescription> publicChannels,
            Set<Participant> participants);

    void updateParticipantProperties(G5ApplicationId application, String catalog, UUID participant,
            String namePresentation, Map<UUID, Object> properties);
}
