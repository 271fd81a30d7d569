/*
 * Tests the undelivered-message life cycle of integration processes against an ExampleHost:
 * storing, paged listing, lookup, deletion, zip archiving, resending to a channel, expiry cleanup,
 * and collection of picture blob ids. The helpers resolve a process runtime, its startup info and
 * scheme nodes by id or name. They also build an EsbUndeliveredMessage that is stored through the
 * process manager. Every assertion reads state back through the same host, its database, blob
 * storage and bus.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5rt.appengine.esb.runtime.IMessageList;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.appengine.esb.runtime.MessageMovement;
import com.e1c.g5rt.appengine.esb.runtime.UndeliveredMessage;
import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.esb.api.EsbUndeliveredMessage;
import com.e1c.g5rt.esb.api.IntegrationProcessStartupInfo;
import com.e1c.g5rt.esb.api.ProcessStartInfo;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.xbsl.PathNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

import static com.e1c.g5.treesql.dsl.QueryConstruct.columns;
import static com.e1c.g5.treesql.dsl.QueryConstruct.insert;
import static com.e1c.g5.treesql.dsl.QueryConstruct.into;
import static com.e1c.g5.treesql.dsl.QueryConstruct.parameters;

class UndeliveredMessagesTest {

    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so each test
     * starts its own host and sees none of another test's messages, blobs or clock changes.
     */
    private final ExampleHost host = ExampleHost.start();

    private IntegrationProcessRuntime process(String id) {
        return host.processManager().findProcess(id);
    }

    private IntegrationProcessStartupInfo startupInfo(String process) {
        // orElseThrow raises NoSuchElementException when no start info has that process type id,
        // so a misspelt id fails here and not inside the store call.
        return Arrays.stream(host.processManager().getProcessStartInfos()).map(ProcessStartInfo::getStartupInfo)
                .filter(info -> info.getProcessTypeId().equals(process)).findAny().orElseThrow();
    }

    private INode node(String process, String name) {
        // get() throws when the scheme has no element of that name.
        return process(process).getScheme().getElements().filter(n -> n.getName().equals(name)).findAny().get();
    }

    private boolean store(String process, String id, String body) {
        // The orders process sends from its "Outgoing" node and any other process from "Archive".
        // The same node fills both the path entry and the failing node id and name, so the
        // movement and node name read back later agree.
        INode outgoing = node(process, process.equals("process-orders") ? "Outgoing" : "Archive");
        // Stores a message with a UTF-8 body, error text "no route", parameter OrderNo=42, one
        // path step at participant "S-1" and reason "UNKNOWN_RECIPIENT". It returns whether the
        // manager accepted it.
        return host.processManager().storeUndeliveredMessage(startupInfo(process), new EsbUndeliveredMessage(id,
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), "no route", Instant.now(),
                new HashMap<>(Map.of("OrderNo", 42)), List.of(new PathNode(outgoing, null, "S-1", null, Instant.now())),
                "UNKNOWN_RECIPIENT", outgoing.getId(), outgoing.getName(), "S-1"));
    }

    @Test
    void storedMessageIsFoundListedAndRemoved() {
        assertTrue(store("process-orders", "m-1", "first"));
        assertTrue(store("process-orders", "m-2", "second"));
        // A startup info for a process type that has no runtime is refused with false, not an
        // exception, even when the message is null.
        assertFalse(host.processManager().storeUndeliveredMessage(new IntegrationProcessStartupInfo(null, "process-none",
                "None", null, null, null, Map.of(), null), null));

        // With page size 10, no cursor and a last argument of true, the page comes back newest
        // first, so m-2, stored second, precedes m-1.
        List<UndeliveredMessage> page = process("process-orders").listMessages(10, null, true).asCollection();
        assertEquals(List.of("m-2", "m-1"), page.stream().map(UndeliveredMessage::getMessageId).collect(Collectors.toList()));
        // Lookup goes by the storage record id, not by the bus message id.
        UndeliveredMessage message = process("process-orders").findMessage(page.get(1).getRecordId());
        assertEquals(Map.of("OrderNo", 42), message.getParameters());
        // The reason text is the localized unknown-recipient message built from node "Outgoing"
        // and participant "S-1", not the stored error text "no route".
        assertEquals(IMessageList.INSTANCE.unknownRecipientUndeliveredReason("Outgoing", "S-1"), message.getReasonText());
        MessageMovement movement = message.getMovementArray().asCollection().get(0);
        assertEquals("Outgoing", movement.getNodeName());
        assertEquals("S-1", movement.getParticipantCode());

        // After deletion, the record id resolves to null and only m-2 is left on the page.
        message.delete();
        assertNull(process("process-orders").findMessage(message.getRecordId()));
        assertEquals(1, process("process-orders").listMessages(10, null, true).asCollection().size());
    }

    @Test
    void archiveHoldsBodyAndMetadataAsABlob() throws IOException {
        store("process-orders", "m-1", "order body");
        UndeliveredMessage message = process("process-orders").listMessages(1, null, true).asCollection().get(0);

        // The archive is written as a blob, and the returned id is read back as a zip below.
        BlobId archive = message.archive(host.scripts());

        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(host.storage().blobs().get(archive)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // readAllBytes on a ZipInputStream reads only to the end of the current entry, so
                // each name maps to that entry's bytes.
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        assertArrayEquals("order body".getBytes(StandardCharsets.UTF_8), entries.get("body.bin"));
        // The metadata keeps the raw reason code, not the localized text, and it names the process
        // by its display name "Orders", not by the id "process-orders".
        JsonNode metadata = new ObjectMapper().readTree(entries.get("metadata.json"));
        assertEquals("Outgoing", metadata.get("NodeName").asText());
        assertEquals("UNKNOWN_RECIPIENT", metadata.get("Reason").asText());
        assertEquals(42, metadata.get("Parameters").get("OrderNo").asInt());
        assertEquals("Orders", metadata.get("Process").asText());
        // Zero open streams shows that archiving closed every blob stream it opened.
        assertEquals(0, host.storage().openStreams());
    }

    @Test
    void resendPutsTheMessageBackOnTheChosenChannel() {
        store("process-orders", "m-1", "order body");
        UndeliveredMessage message = process("process-orders").listMessages(1, null, true).asCollection().get(0);

        // The target channel is picked by node name from the process picture's node map.
        message.sendToChannel(process("process-orders").getPictureSvgVisitor().getNodes().asMap().get("Incoming"),
                host.scripts());

        // The bus records sends per process. The first send targets the id of Orders.Incoming,
        // keeps the original body and carries the message parameters as header entries.
        ExampleBus.SentMessage sent = host.bus().process("process-orders").sent.get(0);
        assertEquals(SampleApplication.id("Orders.Incoming"), sent.target);
        assertEquals("order body", new String(sent.body, StandardCharsets.UTF_8));
        assertEquals(42, sent.header.get("OrderNo"));
    }

    @Test
    void cleanupJobDeletesExpiredMessagesAndOneFailingSchemeStopsNoOther() {
        store("process-orders", "expired", "old");
        store("process-audit", "audit-expired", "old");
        // Messages stored before this jump are past their expiration by the time cleanup runs,
        // while "live", stored after it, is not.
        host.advanceClock(Duration.ofDays(8));
        store("process-orders", "live", "new");
        // A broken row in the audit messages makes that scheme's cleanup fail.
        host.database().executeDml(insert(into(new LongName("Audit.UndeliveredMessages")), columns("MessageId",
                "ExpirationInstant"), parameters("MessageId", "ExpirationInstant")),
                HostParameterContainer.of("MessageId", UUID.randomUUID(), "ExpirationInstant", "never"));

        // The job takes an argument array and is given an empty one.
        host.cleanupJob().run(new Object[0]);

        // Orders cleanup still ran even though audit cleanup failed: only "live" remains there.
        assertEquals(List.of("live"), process("process-orders").listMessages(10, null, true).asCollection().stream()
                .map(UndeliveredMessage::getMessageId).collect(Collectors.toList()));
        // Both audit rows survive, the expired message and the broken row, because that scheme's
        // cleanup failed.
        assertEquals(2, host.database().rows(new LongName("Audit.UndeliveredMessages")).size());
        // Together with the next check, blob storage ends holding exactly one body, the text "new"
        // of the live message.
        assertEquals(List.of("new"), host.storage().blobs().values().stream()
                .map(body -> new String(body, StandardCharsets.UTF_8)).filter(body -> !body.equals("old"))
                .collect(Collectors.toList()));
        assertEquals(1, host.storage().blobs().size());
    }

    @Test
    void collectorListsThePictureBlobsOfEveryProcess() {
        // Each of the two processes contributes its Svg and Areas picture ids. A set comparison
        // ignores the order in which the collector returns them.
        assertEquals(Set.of(SampleApplication.picture("Orders.Svg").id(), SampleApplication.picture("Orders.Areas").id(),
                SampleApplication.picture("Audit.Svg").id(), SampleApplication.picture("Audit.Areas").id()),
                Set.copyOf(host.collector().collectPictureBlobIds()));
    }
}
