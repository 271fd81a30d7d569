/*
 * Tests three table-backed stores over an in-memory tree-SQL executor. MetricsService saves and
 * reads measurements per parameter set. UndeliveredMessageStore pages newest first from a cursor,
 * skips and deletes expired rows, and restores parameters. The public channels table refuses a
 * second participant for the same catalog item or user.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5.treesql.execution.MemoryTreeSqlExecutor;
import com.e1c.g5.treesql.execution.TreeSqlUniquenessViolationException;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.esb.runtime.example.ExampleHost;
import com.e1c.g5rt.appengine.esb.runtime.example.ExampleTransactions;
import com.e1c.g5rt.appengine.esb.runtime.example.SampleApplication;
import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5rt.appengine.esb.common.types.DeliveryErrorReason;
import com.e1c.g5rt.appengine.esb.runtime.UndeliveredMessage;
import com.e1c.g5rt.appengine.esb.runtime.example.ExampleStorage;
import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.esb.api.metric.MeasurementPeriod;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Clock;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneOffset;

class TableStorageTest {

    @Test
    void savedMeasurementsAreReadBackPerParameterSet() {
        MemoryTreeSqlExecutor database = new MemoryTreeSqlExecutor();
        // The transactions wrapper and the service share one in-memory database, so saved rows are
        // visible to the reads below.
        MetricsService metrics = new MetricsService(new ExampleTransactions(database), database, SampleApplication.orders());
        Instant now = Instant.now();
        // Three "Processed" measurements with different parameter sets; the last has none.
        Map<String, Collection<EsbMetricMeasurement>> measurements = Map.of("Processed", List.of(
                new EsbMetricMeasurement(now.minusSeconds(60), Map.of("Node", "Convert"), BigDecimal.ONE, BigDecimal.TEN, BigDecimal.TEN),
                new EsbMetricMeasurement(now.minusSeconds(30), Map.of("Node", "Route"), new BigDecimal(2), BigDecimal.ONE, new BigDecimal("0.5")),
                new EsbMetricMeasurement(now.minusSeconds(20), Map.of(), BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE)));

        metrics.saveMeasurements(measurements, MeasurementPeriod.MINUTE);

        // A window from 120 seconds back to now returns all three in time order with their own
        // parameter maps. getTotal matches the second BigDecimal argument: TEN, ONE, ONE.
        List<EsbMetricMeasurement> read = metrics.getMeasurements("Processed", now.minusSeconds(120), now);
        assertEquals(List.of(Map.of("Node", "Convert"), Map.of("Node", "Route"), Map.of()),
                read.stream().map(EsbMetricMeasurement::getParametersValues).collect(Collectors.toList()));
        assertEquals(List.of(BigDecimal.TEN, BigDecimal.ONE, BigDecimal.ONE),
                read.stream().map(EsbMetricMeasurement::getTotal).collect(Collectors.toList()));
        // The window from 40 to 25 seconds back holds only the Route measurement, taken at 30
        // seconds back.
        assertEquals(1, metrics.getMeasurements("Processed", now.minusSeconds(40), now.minusSeconds(25)).size());
    }

    @Test
    void undeliveredPagesAreNewestFirstAndTheCursorContinuesWhereThePageEnded() {
        MemoryTreeSqlExecutor database = new MemoryTreeSqlExecutor();
        Instant now = Instant.now();
        // Blob storage and the clock are both fixed at now, so expiry is judged against the same
        // instant used to build the data. The QNames name the message table and the parameter
        // table.
        UndeliveredMessageStore store = new UndeliveredMessageStore(database, new ExampleStorage(() -> now),
                () -> Clock.fixed(now, ZoneOffset.UTC), new QName("Messages"), new QName("MessageParameters"));
        List<String> inserted = List.of("first", "second", "third", "fourth");
        for (int i = 0; i < inserted.size(); i++) {
            // first to fourth get instants now-100 to now-97 and all expire at now+60.
            store.insert(message(inserted.get(i), now.minusSeconds(100 - i)), now.plusSeconds(60));
        }
        // "expired" has the newest instant (now-10) but expires at now-1, already past.
        store.insert(message("expired", now.minusSeconds(10)), now.minusSeconds(1));

        // The first page is fourth, third: the newer "expired" row is left out even before
        // deleteExpired runs.
        List<UndeliveredMessageStore.UndeliveredMessageData> page = store.findPage(null, 2, true);
        assertEquals(List.of("fourth", "third"), ids(page));
        UndeliveredMessageStore.UndeliveredMessageData last = page.get(1);
        // With true, the page continues past the cursor to older rows: second, first. With false,
        // it goes to newer rows, giving only fourth, since expired stays hidden.
        assertEquals(List.of("second", "first"), ids(store.findPage(cursor(last), 2, true)));
        assertEquals(List.of("fourth"), ids(store.findPage(cursor(last), 2, false)));

        // Removes the expired message and its one parameter row, leaving four of each.
        store.deleteExpired();
        assertEquals(4, database.rows(new LongName("Messages")).size());
        assertEquals(4, database.rows(new LongName("MessageParameters")).size());
        // The lookup uses the record UUID (getId), not the bus message id. Parameters come back as
        // stored, and the empty movement list stays empty.
        assertEquals(Map.of("n", 1), store.findByMessageId(last.getId()).getParameters());
        assertEquals(List.of(), store.findByMessageId(last.getId()).getMovementHistory());
    }

    private static UndeliveredMessageStore.UndeliveredMessageData message(String id, Instant instant) {
        // Each row has a fresh record id, error text "failed", parameter n=1, no movements, a new
        // blob id, reason NODE_ERROR and node "Outgoing".
        return new UndeliveredMessageStore.UndeliveredMessageData(UUID.randomUUID(), id, "failed", instant, Map.of("n", 1),
                List.of(), new BlobId(UUID.randomUUID()), DeliveryErrorReason.NODE_ERROR, UUID.randomUUID(), "Outgoing", null);
    }

    private static UndeliveredMessage cursor(UndeliveredMessageStore.UndeliveredMessageData data) {
        // Builds the cursor from the row's own fields and leaves the remaining ones null or empty.
        return new UndeliveredMessage(data.getId(), data.getEsbMessageId(), data.getNodeId(), data.getNodeName(), null,
                data.getMessageRef(), data.getErrorText(), data.getInstant(), data.getParameters(), List.of(),
                data.getDeliveryErrorReason(), null, null, null);
    }

    private static List<String> ids(List<UndeliveredMessageStore.UndeliveredMessageData> page) {
        return page.stream().map(UndeliveredMessageStore.UndeliveredMessageData::getEsbMessageId).collect(Collectors.toList());
    }

    @Test
    void secondParticipantForTheSameItemOrUserIsRefused() {
        ExampleHost host = ExampleHost.start();
        // Two store items and two users, so each refusal below differs from the first record in
        // exactly one field.
        CatalogItem store = host.directory().addItem(SampleApplication.STORES, "Code", "S-1");
        CatalogItem otherStore = host.directory().addItem(SampleApplication.STORES, "Code", "S-2");
        User user = host.directory().addUser("store one");
        User otherUser = host.directory().addUser("store two");
        EsbPublicChannelsTableWrapper participants = host.publicChannels();

        participants.addParticipantRecord("process-orders", store, user);

        // Within process-orders, reusing the item with another user, or the user with another
        // item, breaks a uniqueness constraint.
        assertThrows(TreeSqlUniquenessViolationException.class,
                () -> participants.addParticipantRecord("process-orders", store, otherUser));
        assertThrows(TreeSqlUniquenessViolationException.class,
                () -> participants.addParticipantRecord("process-orders", otherStore, user));
    }
}
