/*
 * Tests the process manager of the sample application from the bus side and from application code.
 * It covers listing and finding processes, the start infos handed to the bus, stored state, scheme
 * updates with channel reconciliation, metrics, and start and stop with scheme validation. It also
 * covers parameter and delivery settings, counters with channel dynamics, and the scheme view.
 * Helpers look up a process's start info, its row in the process table and the rows of any view.
 * Bus-side effects are checked through the per-process records the example bus keeps.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.appengine.esb.common.ProcessesTableMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRabbitMqSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISchemeRtMetadata;
import com.e1c.g5rt.appengine.esb.common.types.IntegrationProcessState;
import com.e1c.g5rt.appengine.esb.common.types.ValueDynamics;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeId;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessParameters;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.appengine.esb.runtime.Node;
import com.e1c.g5rt.appengine.esb.runtime.NodePropertyVisitor;
import com.e1c.g5rt.appengine.esb.runtime.ValueChangeRecord;
import com.e1c.g5rt.appengine.esb.runtime.internal.serialization.ParameterSerializationHelper;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.esb.api.EsbProcessState;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.IntegrationProcessRuntimeInfo;
import com.e1c.g5rt.esb.api.Participant;
import com.e1c.g5rt.esb.api.PrivateChannelDescription;
import com.e1c.g5rt.esb.api.ProcessStartInfo;
import com.e1c.g5rt.esb.api.PublicChannelDescription;
import com.e1c.g5rt.esb.api.PublicChannelState;
import com.e1c.g5rt.esb.api.SchemeUpdateResults;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.esb.api.metric.MeasurementPeriod;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.utils.common.QNames;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

class ProcessManagerTest {

    private final ExampleHost host = ExampleHost.start();
    /**
     * The host's process manager, held as a DeadLetterCleanupService.
     */
    private final DeadLetterCleanupService manager = host.processManager();

    /**
     * Looked up anew on each call, so tests always get whatever runtime the manager holds at that
     * moment.
     */
    private IntegrationProcessRuntime orders() {
        return manager.findProcess("process-orders");
    }

    /**
     * Throws NoSuchElementException if no start info has the given process type id.
     */
    private ProcessStartInfo startInfo(String process) {
        return Arrays.stream(manager.getProcessStartInfos())
                .filter(info -> info.getStartupInfo().getProcessTypeId().equals(process)).findAny().orElseThrow();
    }

    /**
     * Finds a process's row by its "Process" column and throws NoSuchElementException if there is
     * none.
     */
    private Map<String, Object> processRow(String process) {
        return host.database().rows(ProcessesTableMetadata.INSTANCE.getTable()).stream()
                .filter(row -> row.get("Process").equals(process)).findAny().orElseThrow();
    }

    /** A store of the "Stores" catalog with its user, placed in the "Stores" group of "Orders". */
    private CatalogItem addStore(String code) {
        CatalogItem store = host.directory().addItem(SampleApplication.STORES, "Code", code, "Description", "Store " + code,
                "City", "Town");
        // Each store gets its own user, named after the code.
        User user = host.directory().addUser("user of " + code);
        orders().setParticipant(null, store, user);
        orders().addParticipants(Set.of("Stores"), Set.of(store));
        return store;
    }

    @Test
    void managerListsAndFindsProcesses() {
        Set<String> names = new HashSet<>();
        // Collects full names of every process the manager visits.
        manager.forEach(process -> names.add(process.getFullName()));

        assertEquals(Set.of("Orders", "Audit"), names);
        assertEquals("Audit", manager.findProcess("process-audit").getFullName());
        // An unknown process type id gives null, not an exception.
        assertNull(manager.findProcess("process-unknown"));
    }

    @Test
    void busGetsOneStartInfoPerProcessWithChannelsAndParticipants() {
        // Only Orders gets a participant, so Audit's start info below must list none.
        CatalogItem store = addStore("S-1");

        assertEquals(Set.of("process-orders", "process-audit"), Arrays.stream(manager.getProcessStartInfos())
                .map(info -> info.getStartupInfo().getProcessTypeId()).collect(Collectors.toSet()));
        ProcessStartInfo orders = startInfo("process-orders");
        assertEquals(Set.of("orders"), orders.getPrivateChannels().stream()
                .map(PrivateChannelDescription::getChannelName).collect(Collectors.toSet()));
        // Public channels are identified by node id: one for Incoming and one for Outgoing.
        assertEquals(Set.of(SampleApplication.id("Orders.Incoming"), SampleApplication.id("Orders.Outgoing")),
                orders.getPublicChannels().stream().map(PublicChannelDescription::getChannel1CNode)
                        .collect(Collectors.toSet()));
        Participant participant = orders.getParticipants().iterator().next();
        assertEquals(store.getId(), participant.getId());
        assertEquals("S-1", participant.getCode());
        // Group ids are node ids, here the "Orders.Stores" group node. Properties are keyed by
        // field id, so STORE_CODE maps to the code.
        assertEquals(Set.of(SampleApplication.id("Orders.Stores")), participant.getGroups());
        assertEquals("S-1", participant.getProperties().get(SampleApplication.STORE_CODE));
        assertTrue(startInfo("process-audit").getParticipants().isEmpty());
    }

    @Test
    void reportedStateIsStored() {
        ProcessStartInfo info = startInfo("process-orders");

        // Only Orders is reported as RUNNING, so only its "Started" column becomes true.
        manager.updateProcessState(new IntegrationProcessRuntimeInfo(info.getStartupInfo(), EsbProcessState.RUNNING,
                false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, Map.of(), null));

        assertEquals(true, processRow("process-orders").get("Started"));
        assertEquals(false, processRow("process-audit").get("Started"));
    }

    @Test
    void schemeUpdatesWriteChannelRowsAndReconcilingDropsStaleOnes() {
        ProcessStartInfo orders = startInfo("process-orders");
        PrivateChannelDescription stale = new PrivateChannelDescription(UUID.randomUUID(), "stale", "process-orders");
        PrivateChannelDescription added = new PrivateChannelDescription(UUID.randomUUID(), "added", "process-orders");
        // The first update registers "stale" as an added private channel.
        manager.updateSchemes(List.of(new SchemeUpdateResults(orders.getStartupInfo(), List.of(), List.of(),
                List.of(stale), List.of())));

        // The second update adds "added" and removes "stale", and the returned start info must
        // list only "added".
        ProcessStartInfo[] updated = manager.updateSchemes(List.of(new SchemeUpdateResults(orders.getStartupInfo(),
                List.of(), List.of(), List.of(added), List.of(stale))));

        assertEquals(1, updated.length);
        assertEquals(Set.of("added"), updated[0].getPrivateChannels().stream()
                .map(PrivateChannelDescription::getChannelName).collect(Collectors.toSet()));

        // The participant and its group id are random, so they match no store in the catalog and
        // no group node. synchronizeChannels is expected to drop the group and channel rows
        // inserted for it.
        Participant stray = new Participant(UUID.randomUUID(), "S-2",
                host.directory().userInfo(addUserWithStore("S-2")).getUserId(), Set.of(UUID.randomUUID()), Map.of());
        host.publicChannels().insertParticipants("process-orders", Set.of(stray));
        host.publicChannels().addParticipantChannel(new PublicChannelDescription("process-orders",
                SampleApplication.id("Orders.Incoming"), true, stray));
        assertEquals(1, rows("Orders.ParticipantGroups").size());
        assertEquals(1, rows("Orders.ParticipantChannels").size());
        manager.synchronizeChannels();
        assertEquals(0, rows("Orders.ParticipantGroups").size());
        assertEquals(0, rows("Orders.ParticipantChannels").size());
    }

    /**
     * Creates a store item with the code and a separate user, and returns only the user. The two
     * are not bound to each other.
     */
    private User addUserWithStore(String code) {
        host.directory().addItem(SampleApplication.STORES, "Code", code);
        return host.directory().addUser("user of " + code);
    }

    private List<Map<String, Object>> rows(String view) {
        return host.database().rows(new com.e1c.g5.datalayer.misc.LongName(view));
    }

    @Test
    void reportedMeasurementsAreReadBackByTheProcessMetrics() {
        // Thirty seconds back, so the measurement falls inside the queried window from one second
        // before it to now.
        Instant measured = Instant.now().minusSeconds(30);
        // One "Processed" measurement with parameter Node = "Route" and values 1, 10 and 10. The
        // history must return it with total 10.
        manager.reportMetrics(startInfo("process-orders").getStartupInfo(), Map.of("Processed",
                List.of(new EsbMetricMeasurement(measured, Map.of("Node", "Route"), BigDecimal.ONE, BigDecimal.TEN,
                        BigDecimal.TEN))), MeasurementPeriod.MINUTE);

        List<EsbMetricMeasurement> history = orders().getChannelsView().getMetric("Processed")
                .getHistory(measured.minusSeconds(1), Instant.now());
        assertEquals(1, history.size());
        assertEquals(Map.of("Node", "Route"), history.get(0).getParametersValues());
        assertEquals(BigDecimal.TEN, history.get(0).getTotal());
    }

    @Test
    void startValidatesTheSchemeAndStateFollowsTheBus() {
        IntegrationProcessRuntime orders = orders();
        // start and stop return the state they reach, and the bus record follows, RUNNING after
        // start.
        assertEquals(IntegrationProcessState.STARTED, orders.start());
        assertEquals(IntegrationProcessState.STARTED, orders.getState());
        assertEquals(EsbProcessState.RUNNING, host.bus().process("process-orders").state);
        assertEquals(IntegrationProcessState.STOPPED, orders.stop());
        assertEquals(IntegrationProcessState.STOPPED, orders.getState());
        assertEquals(IntegrationProcessState.STARTED, manager.findProcess("process-audit").start());

        ProcessTypeId faultyType = new ProcessTypeId("process-faulty", new QNames("Faulty", "Faulty"));
        // A scheme with a single RabbitMQ source node named "Rabbit" that has no properties set.
        ISchemeRtMetadata scheme = Metadata.of(ISchemeRtMetadata.class, "getId", UUID.randomUUID(), "getMetrics", Map.of(),
                "getElements", MdList.of(SampleApplication.node(IRabbitMqSourceRtMetadata.class, "Faulty", "Rabbit")));
        ExampleHost faulty = ExampleHost.start(Metadata.of(IIntegrationProcessRtMetadata.class, "processType", faultyType,
                "scheme", scheme, "getParameters", Map.of(), "metricsViews", Map.of(),
                "undeliveredMessagesView", new QName("Faulty.Messages"),
                "undeliveredMessagesParametersView", new QName("Faulty.MessageParameters")));
        // Starting that process must fail with a message naming "Rabbit.host" and leave its bus
        // state STOPPED.
        IntegrationBusException error = assertThrows(IntegrationBusException.class,
                () -> faulty.processManager().findProcess("process-faulty").start());
        assertTrue(error.getMessage().contains("Rabbit.host"), error.getMessage());
        assertEquals(EsbProcessState.STOPPED, faulty.bus().process("process-faulty").state);
    }

    @Test
    void changedParameterIsStoredAndUnknownOneRefused() {
        orders().getParametersView().setValue("Region", "south");

        // The new value must reach the serialized "Params" column, not only the runtime view.
        assertEquals("south", ParameterSerializationHelper.parseParameters((String) processRow("process-orders")
                .get("Params")).get("Region").getValue());
        assertEquals("south", orders().getParametersView().getValue("Region"));
        assertThrows(IntegrationBusException.class, () -> orders().getParametersView().setValue("Missing", "x"));

        IntegrationProcessParameters parameters = orders().getParametersView();
        // LinkedHashMap makes "Region" come before "Missing". Region still reads "south" after the
        // refusal, so a batch with an unknown name changes nothing.
        Map<Object, Object> batch = new LinkedHashMap<>(Map.of("Region", "west"));
        batch.put("Missing", "x");
        assertThrows(IntegrationBusException.class, () -> parameters.setValues(batch));
        assertEquals("south", parameters.getValue("Region"));
    }

    @Test
    void deliverySettingsAreStoredAndReachTheBus() {
        IntegrationProcessRuntime orders = orders();
        // Each setter must update both the process row and the bus record.
        orders.setRegisterDelivery(true);
        orders.setRepeatDeliveryMaxCount(new BigDecimal(5));
        orders.setUndeliveredMessageKeepingDuration(Duration.ofDays(3));

        Map<String, Object> row = processRow("process-orders");
        assertEquals(true, row.get("IsRegisterDelivery"));
        // Compared through toString so the check holds whatever numeric type the column stores.
        assertEquals(new BigDecimal(5), new BigDecimal(row.get("RepeatDeliveryMaxCount").toString()));
        // The duration is stored in milliseconds in the row, but the bus receives it as a
        // Duration.
        assertEquals(Duration.ofDays(3).toMillis(), row.get("UndeliveredMessageKeepingDuration"));
        ExampleBus.Process atBus = host.bus().process("process-orders");
        assertEquals(true, atBus.registerDelivery);
        assertEquals(5, atBus.repeatDeliveryMaxCount);
        assertEquals(Duration.ofDays(3), atBus.undeliveredMessageKeepingDuration);
        // A fractional count is refused, and so is a 12-hour keeping duration, while 3 and 7 days
        // are accepted.
        assertThrows(IntegrationBusException.class, () -> orders.setRepeatDeliveryMaxCount(new BigDecimal("2.5")));
        assertThrows(IntegrationBusException.class, () -> orders.setUndeliveredMessageKeepingDuration(Duration.ofHours(12)));
    }

    @Test
    void metricsCountersAndChannelStatesReadWhatTheBusReports() {
        ExampleBus.Process atBus = host.bus().process("process-orders");
        // The counters are set on the bus record, and the runtime getters must report them.
        atBus.errorCount = new BigDecimal(2);
        atBus.incomingMessagesCount = new BigDecimal(7);
        atBus.outgoingMessagesCount = new BigDecimal(5);
        INode outgoing = orders().getScheme().getElements().filter(n -> n.getName().equals("Outgoing")).findAny().get();
        // Channel state for participant "S-1" with two series of three counts each. From these the
        // runtime must report old dynamics GROWING and new dynamics DECLINING.
        atBus.channelsStates.put(outgoing, List.of(new PublicChannelState("S-1", List.of(5L, 3L, 4L), List.of(2L, 2L, 5L))));
        IntegrationProcessRuntime orders = orders();

        assertEquals(new BigDecimal(2), orders.getErrorCount());
        assertEquals(new BigDecimal(7), orders.getIncomingMessagesCount());
        assertEquals(new BigDecimal(5), orders.getOutgoingMessagesCount());
        ValueChangeRecord state = orders.getChannelsStates().asMap().values().iterator().next().asMap().get("S-1");
        assertEquals("Outgoing", state.getNode().getName());
        assertEquals(ValueDynamics.GROWING, state.getOldDynamics());
        assertEquals(ValueDynamics.DECLINING, state.getNewDynamics());

        // A value registered through the metric must show up in its current values.
        orders.getChannelsView().getMetric("Processed").registerValue(Map.of("Node", "Convert"), BigDecimal.ONE);
        assertEquals(BigDecimal.ONE, orders().getChannelsView().getMetric("Processed").getCurrentValues().iterator().next()
                .getTotal());
    }

    @Test
    void schemeViewListsNodesWithPropertiesAndNeighbours() {
        NodePropertyVisitor view = orders().getPictureSvgVisitor();
        // Nodes keyed by name, including the group node "Stores".
        Map<String, Node> nodes = view.getNodes().asMap();

        assertEquals("Orders", view.getSchemeName());
        assertEquals(SampleApplication.id("Orders.Scheme"), view.getSchemeId());
        assertEquals(Set.of("Incoming", "Convert", "Route", "Outgoing", "Notify", "Publish", "Store", "Stores"), nodes.keySet());
        // The "uri" property keeps its expression text as written, while "port" comes back as a
        // BigDecimal.
        assertEquals("=http://localhost/$Region/$Code", nodes.get("Notify").getProperties().get("uri"));
        assertEquals("POST", nodes.get("Notify").getProperties().get("method"));
        assertEquals(new BigDecimal(5672), nodes.get("Publish").getProperties().get("port"));
        // Route receives from Convert and sends to four nodes.
        assertEquals(Set.of("Outgoing", "Notify", "Publish", "Store"), nodes.get("Route").getOutgoingNodes().asMap().keySet());
        assertEquals(Set.of("Convert"), nodes.get("Route").getIncomingNodes().asMap().keySet());
    }
}
