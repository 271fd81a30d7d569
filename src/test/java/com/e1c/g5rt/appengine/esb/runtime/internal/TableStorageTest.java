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
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.esb.api.metric.MeasurementPeriod;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Instant;

class TableStorageTest {

    @Test
    void savedMeasurementsAreReadBackPerParameterSet() {
        MemoryTreeSqlExecutor database = new MemoryTreeSqlExecutor();
        MetricsService metrics = new MetricsService(new ExampleTransactions(database), database, SampleApplication.orders());
        Instant now = Instant.now();
        Map<String, String> noNode = new HashMap<>();
        noNode.put("Node", null);
        Map<String, Collection<EsbMetricMeasurement>> measurements = Map.of("Processed", List.of(
                new EsbMetricMeasurement(now.minusSeconds(60), Map.of("Node", "Convert"), BigDecimal.ONE, BigDecimal.TEN, BigDecimal.TEN),
                new EsbMetricMeasurement(now.minusSeconds(30), Map.of("Node", "Route"), new BigDecimal(2), BigDecimal.ONE, new BigDecimal("0.5")),
                new EsbMetricMeasurement(now.minusSeconds(20), Map.of(), BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE)));

        metrics.saveMeasurements(measurements, MeasurementPeriod.MINUTE);

        List<EsbMetricMeasurement> read = metrics.getMeasurements("Processed", now.minusSeconds(120), now);
        assertEquals(List.of(Map.of("Node", "Convert"), Map.of("Node", "Route"), noNode),
                read.stream().map(EsbMetricMeasurement::getParametersValues).collect(Collectors.toList()));
        assertEquals(List.of(BigDecimal.TEN, BigDecimal.ONE, BigDecimal.ONE),
                read.stream().map(EsbMetricMeasurement::getTotal).collect(Collectors.toList()));
        assertEquals(1, metrics.getMeasurements("Processed", now.minusSeconds(40), now.minusSeconds(25)).size());
    }

    @Test
    void secondParticipantForTheSameItemOrUserIsRefused() {
        ExampleHost host = ExampleHost.start();
        CatalogItem store = host.directory().addItem(SampleApplication.STORES, "Code", "S-1");
        CatalogItem otherStore = host.directory().addItem(SampleApplication.STORES, "Code", "S-2");
        User user = host.directory().addUser("store one");
        User otherUser = host.directory().addUser("store two");
        EsbPublicChannelsTableWrapper participants = host.publicChannels();

        participants.addParticipantRecord("process-orders", store, user);

        assertThrows(TreeSqlUniquenessViolationException.class,
                () -> participants.addParticipantRecord("process-orders", store, otherUser));
        assertThrows(TreeSqlUniquenessViolationException.class,
                () -> participants.addParticipantRecord("process-orders", otherStore, user));
    }
}
