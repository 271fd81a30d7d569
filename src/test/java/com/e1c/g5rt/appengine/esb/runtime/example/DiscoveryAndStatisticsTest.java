/*
 * Drives an in-memory host running the sample application through its system HTTP endpoints and
 * its statistics service. It covers channel metadata, the current user's runtime channels,
 * structure counts and message counts. Most tests use the host built in a field, and a few start
 * their own host with other processes. The get helper asserts a 200 JSON answer before parsing, so
 * a failing endpoint shows at the request rather than at the parse.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.StreamResult;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.esb.common.DefaultMetric;
import com.e1c.g5rt.appengine.esb.common.binding.VariableType;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IHttpRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISchemeRtMetadata;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.esb.api.ProcessStartInfo;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.esb.api.metric.MeasurementPeriod;
import com.e1c.g5rt.types.utils.QName;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Instant;

class DiscoveryAndStatisticsTest {

    /**
     * Built in a field initializer, so by default JUnit creates a fresh host for each test method.
     */
    private final ExampleHost host = ExampleHost.start();

    /**
     * Fails the test unless the answer is 200 with a JSON content type, then parses the body as a
     * tree.
     */
    private JsonNode get(String path) throws IOException {
        StreamResult result = host.handleSys(path);
        assertEquals(200, result.getStatusCode());
        assertTrue(result.getContentType().startsWith("application/json"));
        return new ObjectMapper().readTree(result.getBody());
    }

    private IntegrationProcessRuntime orders() {
        // Finds the process by its type id; its display name, checked elsewhere, is "Orders".
        return host.processManager().findProcess("process-orders");
    }

    @Test
    void metadataChannelsListEachChannelNodeWithItsAccess() throws IOException {
        // Each entry is flattened to "process:channel:access", so the whole answer compares as a
        // set of strings.
        List<String> entries = new ArrayList<>();
        get("/esb/metadata/channels").forEach(e -> entries.add(e.get("process").asText() + ":" + e.get("channel").asText()
                + ":" + e.get("access").asText()));

        // The set comparison ignores order, and the size check then rules out duplicates: three
        // distinct strings and exactly three entries.
        assertEquals(Set.of("Orders:Incoming:WRITE_ONLY", "Orders:Outgoing:READ_ONLY", "Audit:Archive:READ_ONLY"),
                Set.copyOf(entries));
        assertEquals(3, entries.size());
    }

    @Test
    void reappliedProjectReachesTheRunningComponent() throws IOException {
        // Starts with the audit process only and lists the channels once, so the component is
        // already running when the project changes.
        ExampleHost auditOnly = ExampleHost.start(SampleApplication.audit());
        auditOnly.handleSys("/esb/metadata/channels");

        // Reapplies the project with both processes. The second listing must then show the two
        // Orders channels that the first start did not have.
        auditOnly.apply(SampleApplication.orders(), SampleApplication.audit());
        auditOnly.statistics().getStructureStatistics();

        StreamResult result = auditOnly.handleSys("/esb/metadata/channels");
        assertEquals(200, result.getStatusCode());
        List<String> channels = new ArrayList<>();
        new ObjectMapper().readTree(result.getBody())
                .forEach(e -> channels.add(e.get("process").asText() + ":" + e.get("channel").asText()));
        assertEquals(Set.of("Orders:Incoming", "Orders:Outgoing", "Audit:Archive"), Set.copyOf(channels));
        // The newly applied process is also findable by its type id and carries its display name.
        assertEquals("Orders", auditOnly.processManager().findProcess("process-orders").getFullName());
    }

    @Test
    void runtimeChannelsListTheCurrentUsersDestinationsAndThePort() throws IOException {
        // Two stores each get their own user, and only the first user becomes current. Every
        // destination must therefore end in "/S-1".
        User mine = addStore("S-1");
        addStore("S-2");
        host.setCurrentUser(mine);

        JsonNode runtime = get("/esb/runtime/channels");

        // The port comes from the bus settings, which ExampleBus sets to its PORT constant.
        assertEquals(ExampleBus.PORT, runtime.get("port").asInt());
        List<String> channels = new ArrayList<>();
        runtime.get("items").forEach(item -> {
            assertTrue(item.get("destination").asText().endsWith("/S-1"), item.toString());
            channels.add(item.get("channel").asText());
        });
        assertEquals(Set.of("Incoming", "Outgoing"), Set.copyOf(channels));
        // Together with the set check, this requires exactly one item per channel, so the second
        // store adds none.
        assertEquals(2, channels.size());
    }

    /**
     * Creates a store item with the given code and a user for it. It then binds the two as a
     * participant of the orders process and adds the store to the "Stores" participants.
     */
    private User addStore(String code) {
        CatalogItem store = host.directory().addItem(SampleApplication.STORES, "Code", code);
        User user = host.directory().addUser("user of " + code);
        orders().setParticipant(null, store, user);
        orders().addParticipants(Set.of("Stores"), Set.of(store));
        return user;
    }

    @Test
    void structureStatisticsCountTheSampleApplication() {
        Map<String, BigDecimal> statistics = host.statistics().getStructureStatistics();

        // Both sides are maps of int values, so the scale of the returned BigDecimals cannot
        // affect equality.
        assertEquals(Map.of("Processes", 2, "Nodes", 10, "MaxNodes", 7, "Nodes.GroupLinked", 2, "Groups", 1,
                "Routes", 8, "Routes.Channel", 2, "Parameters", 2, "Metrics", 1, "MetricParameters", 1),
                Map.of("Processes", statistics.get("Processes").intValue(), "Nodes", statistics.get("Nodes").intValue(),
                        "MaxNodes", statistics.get("MaxNodes").intValue(),
                        "Nodes.GroupLinked", statistics.get("Nodes.GroupLinked").intValue(),
                        "Groups", statistics.get("Groups").intValue(), "Routes", statistics.get("Routes").intValue(),
                        "Routes.Channel", statistics.get("Routes.Channel").intValue(),
                        "Parameters", statistics.get("Parameters").intValue(), "Metrics", statistics.get("Metrics").intValue(),
                        "MetricParameters", statistics.get("MetricParameters").intValue()));
    }

    @Test
    void messageStatisticsAddStoredRisesAndLiveCounters() {
        // Counter values are reported at 60, 20, 10 and 5 seconds ago, and the statistics window
        // below covers the last 30 seconds.
        Instant now = Instant.now();
        ProcessStartInfo orders = Arrays.stream(host.processManager().getProcessStartInfos())
                .filter(info -> info.getStartupInfo().getProcessTypeId().equals("process-orders")).findAny().get();
        String counter = DefaultMetric.MESSAGE_COUNT_FROM_PROCESS_START.getMetricInfoMetadata().getName();
        host.processManager().reportMetrics(orders.getStartupInfo(), Map.of(counter, List.of(
                count(now.minusSeconds(60), 5), count(now.minusSeconds(20), 7), count(now.minusSeconds(10), 10),
                // Lacks NodeName, so it is dropped.
                new EsbMetricMeasurement(now.minusSeconds(5), Map.of("Other", "x"), new BigDecimal(40),
                        BigDecimal.ZERO, BigDecimal.ZERO))),
                MeasurementPeriod.MINUTE);
        ExampleBus.Process atBus = host.bus().process("process-orders");
        // These live counters are set directly on the bus's record of the process, which
        // getRuntimeInfo reports. They are expected back unchanged as the incoming total and the
        // maximum outgoing count.
        atBus.incomingMessagesCount = new BigDecimal(7);
        atBus.outgoingMessagesCount = new BigDecimal(4);

        Map<String, BigDecimal> statistics = host.statistics().getMessageStatistics(now.minusSeconds(30), now);

        // The expected 5 matches the climb of the stored counter from 5 through 7 to 10.
        assertEquals(new BigDecimal(5), statistics.get("Nodes.Messages"));
        assertEquals(new BigDecimal(7), statistics.get("Processes.Messages.Incoming"));
        assertEquals(new BigDecimal(4), statistics.get("Processes.Messages.MaxOutgoing"));
    }

    /**
     * A counter measurement tagged with NodeName "Route"; the count is the third constructor
     * argument and the last two are zero.
     */
    private static EsbMetricMeasurement count(Instant instant, int counter) {
        return new EsbMetricMeasurement(instant, Map.of("NodeName", "Route"), new BigDecimal(counter), BigDecimal.ZERO,
                BigDecimal.ZERO);
    }

    @Test
    void failureWhileListingAnswers500WithText() throws IOException {
        // A binding to a process parameter that the process does not declare cannot be built.
        IIntegrationProcessRtMetadata broken = Metadata.of(IIntegrationProcessRtMetadata.class,
                "processType", SampleApplication.AUDIT, "description", "Broken", "getParameters", Map.of(),
                "metricsViews", Map.of(), "undeliveredMessagesView", new QName("Broken.Messages"),
                "undeliveredMessagesParametersView", new QName("Broken.MessageParameters"),
                "scheme", Metadata.of(ISchemeRtMetadata.class, "getId", UUID.randomUUID(), "getMetrics", Map.of(),
                        "getElements", MdList.of(SampleApplication.node(IHttpRtMetadata.class, "Broken", "Call", "getUri",
                                SampleApplication.expression("$Missing",
                                        SampleApplication.variablePart(VariableType.PARAMETERS, "Missing", null))))));
        // Starting the host does not fail; the broken binding surfaces only when the channels are
        // listed.
        ExampleHost brokenHost = ExampleHost.start(broken);

        StreamResult result = brokenHost.handleSys("/esb/metadata/channels");

        // The listing failure is answered as a 500 with a non-empty plain-text body instead of
        // escaping the handler.
        assertEquals(500, result.getStatusCode());
        assertTrue(result.getContentType().startsWith("text/plain"));
        assertTrue(new String(result.getBody().readAllBytes(), StandardCharsets.UTF_8).length() > 0);
    }
}
