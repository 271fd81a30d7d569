/*
 * Keeps one mutable record per process type id that the endpoint methods read and write. Start and
 * stop set the state, settings calls store their values, and metric registration appends a
 * measurement. Each send appends a SentMessage whose body has already been read. Records are
 * created on first use by any call, so a process that was never started reports STOPPED with zero
 * counters. Tests reach the same records through process(String) to set counters or to inspect
 * what was sent. Scheme updates record the participant set and delegate the channel delta to
 * DeadLetterCleanupService.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.esb.api.EsbProcessState;
import com.e1c.g5rt.esb.api.IntegrationProcessRuntimeInfo;
import com.e1c.g5rt.esb.api.IntegrationProcessStartupInfo;
import com.e1c.g5rt.esb.api.Participant;
import com.e1c.g5rt.esb.api.PrivateChannelDescription;
import com.e1c.g5rt.esb.api.ProcessStartInfo;
import com.e1c.g5rt.esb.api.PublicChannelDescription;
import com.e1c.g5rt.esb.api.PublicChannelState;
import com.e1c.g5rt.esb.api.SchemeUpdateResults;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.xbsl.MessageDto;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

/**
 * A plain stand-in for the bus server, which is not rebuilt here: it keeps the states of the
 * processes it was asked to start or stop and records the settings, messages, metric values and
 * participant changes it is given; it routes nothing. Channel deltas are computed with the
 * module's own rules.
 */
public final class ExampleBus implements EsbEndpoint {

    /** What the bus holds for one process. */
    public static final class Process {
        /**
         * Public volatile fields, so a value a test thread writes is seen by endpoint calls made
         * on other threads.
         */
        public volatile EsbProcessState state = EsbProcessState.STOPPED;
        public volatile ProcessStartInfo startInfo;
        public volatile boolean registerDelivery;
        public volatile Integer repeatDeliveryMaxCount;
        public volatile Duration undeliveredMessageKeepingDuration;
        public volatile BigDecimal errorCount = BigDecimal.ZERO;
        public volatile BigDecimal incomingMessagesCount = BigDecimal.ZERO;
        public volatile BigDecimal outgoingMessagesCount = BigDecimal.ZERO;
        public final Map<INode, List<PublicChannelState>> channelsStates = new ConcurrentHashMap<>();
        /**
         * Measurements per metric id, appended by registerMetricValue and returned by
         * getMetricMeasurements; an unknown id gives an empty list.
         */
        public final Map<UUID, List<EsbMetricMeasurement>> metricValues = new ConcurrentHashMap<>();
        /**
         * Every message handed to either send method, in call order.
         */
        public final List<SentMessage> sent = new ArrayList<>();
        /**
         * The participant set of each scheme update or computation, in call order.
         */
        public final List<Set<Participant>> participantChanges = new ArrayList<>();
    }

    /** A message handed to the bus, with its body read. */
    public static final class SentMessage {
        public final String id;
        public final Map<String, Object> header;
        public final byte[] body;
        /**
         * For participant sends, a two-element list of channel names and participant ids; for node
         * sends, the node's id.
         */
        public final Object target;

        /**
         * Copies the id and the unmasked visible header, and reads the whole body at once so the
         * bytes stay available to tests. A null body becomes an empty array.
         */
        SentMessage(MessageDto message, Object target) {
            this.id = message.getId();
            this.header = message.getHeader().asUnmaskedVisibleMap();
            try {
                this.body = message.getBody() == null ? new byte[0] : message.getBody().readAllBytes();
            } catch (IOException e) {
                // Rethrown unchecked because the send methods declare no checked exceptions.
                throw new UncheckedIOException(e);
            }
            this.target = target;
        }
    }

    private final Map<String, Process> processes = new ConcurrentHashMap<>();
    /**
     * The instant the bus object was built; getRuntimeInfo reports the whole seconds elapsed since
     * then.
     */
    private final Instant started = Instant.now();

    public Process process(String processTypeId) {
        // computeIfAbsent on the concurrent map creates the record once per type id, so the
        // endpoint calls and the tests share the same object.
        return processes.computeIfAbsent(processTypeId, id -> new Process());
    }

    private Process process(IntegrationProcessStartupInfo info) {
        return process(info.getProcessTypeId());
    }

    /** The port applications reach the bus server on. */
    public static final int PORT = 6698;

    @Override
    public Settings getSettings() {
        // Settings is given as a lambda that yields PORT.
        return () -> PORT;
    }

    @Override
    public EsbProcessState startProcess(ProcessStartInfo startInfo) {
        Process process = process(startInfo.getStartupInfo());
        process.startInfo = startInfo;
        process.state = EsbProcessState.RUNNING;
        // Always reports RUNNING, and keeps the start info on the record.
        return process.state;
    }

    @Override
    public EsbProcessState stopProcess(IntegrationProcessStartupInfo info) {
        process(info).state = EsbProcessState.STOPPED;
        // Sets STOPPED whether or not the process was running.
        return EsbProcessState.STOPPED;
    }

    @Override
    public IntegrationProcessRuntimeInfo getRuntimeInfo(IntegrationProcessStartupInfo info) {
        Process process = process(info);
        // Uptime is whole seconds since the bus was built; 90.7 seconds after construction it
        // reports 90.
        return new IntegrationProcessRuntimeInfo(info, process.state, process.registerDelivery, process.errorCount,
                process.incomingMessagesCount, process.outgoingMessagesCount,
                Duration.between(started, Instant.now()).getSeconds(), process.channelsStates, null);
    }

    @Override
    public void setRegisterDelivery(IntegrationProcessStartupInfo info, boolean registerDelivery) {
        process(info).registerDelivery = registerDelivery;
    }

    @Override
    public void setRepeatDeliveryMaxCount(IntegrationProcessStartupInfo info, Integer count) {
        process(info).repeatDeliveryMaxCount = count;
    }

    @Override
    public void setUndeliveredMessageKeepingDuration(IntegrationProcessStartupInfo info, Duration duration) {
        process(info).undeliveredMessageKeepingDuration = duration;
    }

    @Override
    public Collection<EsbMetricMeasurement> getMetricMeasurements(IntegrationProcessStartupInfo info, UUID metricId) {
        return process(info).metricValues.getOrDefault(metricId, List.of());
    }

    @Override
    public void registerMetricValue(IntegrationProcessStartupInfo info, UUID metricId, Map<String, String> parameters,
            BigDecimal value) {
        // Each value becomes a measurement stamped now, with ONE as the third argument and the
        // value in both of the last two.
        process(info).metricValues.computeIfAbsent(metricId, id -> new ArrayList<>())
                .add(new EsbMetricMeasurement(Instant.now(), parameters, BigDecimal.ONE, value, value));
    }

    @Override
    public void sendMessageToParticipants(IntegrationProcessStartupInfo info, List<String> channelNames,
            List<UUID> participantIds, MessageDto message) {
        // The target list holds the channel names first and the participant ids second.
        process(info).sent.add(new SentMessage(message, List.of(channelNames, participantIds)));
    }

    @Override
    public void sendMessageToNode(IntegrationProcessStartupInfo info, INode node, MessageDto message) {
        process(info).sent.add(new SentMessage(message, node.getId()));
    }

    @Override
    public SchemeUpdateResults updateParticipants(IntegrationProcessStartupInfo info,
            Set<PrivateChannelDescription> privateChannels, Set<PublicChannelDescription> publicChannels,
            Set<Participant> participants) {
        // Behaves exactly like computeSchemeUpdate, so every update also records its participants.
        return computeSchemeUpdate(info, privateChannels, publicChannels, participants);
    }

    @Override
    public SchemeUpdateResults computeSchemeUpdate(IntegrationProcessStartupInfo info,
            Set<PrivateChannelDescription> privateChannels, Set<PublicChannelDescription> publicChannels,
            Set<Participant> participants) {
        process(info).participantChanges.add(participants);
        // Records the participants first, then returns the delta from the static
        // DeadLetterCleanupService.computeSchemeUpdate with the same arguments.
        return DeadLetterCleanupService.computeSchemeUpdate(info, privateChannels, publicChannels, participants);
    }

    /** Property pushes of participants: catalog, participant id and the values. */
    public final List<Object[]> participantProperties = new ArrayList<>();

    @Override
    public void updateParticipantProperties(G5ApplicationId application, String catalog, UUID participant,
            String namePresentation, Map<UUID, Object> properties) {
        // Stored as an array of catalog, participant id, name presentation and values; the
        // application id is not kept.
        participantProperties.add(new Object[] {catalog, participant, namePresentation, properties});
    }
}
