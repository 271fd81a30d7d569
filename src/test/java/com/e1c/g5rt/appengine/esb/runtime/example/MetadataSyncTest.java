/*
 * Checks how applying process metadata reconciles the stored process table. A fresh host first
 * stores each sample process with default settings and serialized parameters. The test then edits
 * rows and private channels directly, as an earlier run might have left them, and applies an
 * application holding only Orders, whose "Retries" parameter changed type. Afterwards the stored
 * value must remain for the parameter whose type is unchanged, and the retyped one takes its new
 * default. The started flag also remains, while the vanished process loses its row and private
 * channels.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appengine.esb.common.ProcessParameter;
import com.e1c.g5rt.appengine.esb.common.ProcessesTableMetadata;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPrivateChannelsTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbProcessesTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.serialization.ParameterSerializationHelper;
import com.e1c.g5rt.esb.api.PrivateChannelDescription;
import com.e1c.g5rt.types.base.NumberG5Type;
import com.e1c.g5rt.types.base.StringG5Type;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Duration;

class MetadataSyncTest {

    @Test
    void applyStoresNewProcessesDropsVanishedOnesAndMergesParameters() {
        ExampleHost host = ExampleHost.start();

        // Rows keyed by their "Process" column.
        Map<String, Map<String, Object>> rows = processRows(host);
        // Defaults for a new process: not started, catalog "catalog-stores", no delivery
        // registration, and a keeping duration of seven days stored in milliseconds.
        assertEquals(Map.of("Started", false, "Catalog", "catalog-stores", "IsRegisterDelivery", false,
                "UndeliveredMessageKeepingDuration", Duration.ofDays(7).toMillis()),
                Map.of("Started", rows.get("process-orders").get("Started"), "Catalog", rows.get("process-orders").get("Catalog"),
                        "IsRegisterDelivery", rows.get("process-orders").get("IsRegisterDelivery"),
                        "UndeliveredMessageKeepingDuration", rows.get("process-orders").get("UndeliveredMessageKeepingDuration")));
        assertEquals(Map.of("Region", new ProcessParameter("Region", StringG5Type.INSTANCE, "north"),
                "Retries", new ProcessParameter("Retries", NumberG5Type.INSTANCE, new BigDecimal(3))), parameters(rows, "process-orders"));
        assertEquals(false, rows.get("process-audit").get("Started"));

        Map<String, ProcessParameter> changed = Map.of("Region", new ProcessParameter("Region", StringG5Type.INSTANCE, "south"),
                "Retries", new ProcessParameter("Retries", NumberG5Type.INSTANCE, new BigDecimal(5)));
        // Writes the table directly: Orders becomes started, with Region "south" and Retries 5.
        new EsbProcessesTableWrapper(host.database()).updateProcess(new EsbProcessesTableWrapper.ProcessRecord(
                "process-orders", "catalog-stores", true, ParameterSerializationHelper.serializeParameters(changed), false,
                null, Duration.ofDays(7)));
        new EsbProcessesTableWrapper(host.database()).updateProcess(new EsbProcessesTableWrapper.ProcessRecord(
                "process-audit", null, false, null, false, null, Duration.ofDays(7)));
        EsbPrivateChannelsTableWrapper privateChannels = new EsbPrivateChannelsTableWrapper(host.database());
        // A private channel owned by the process that the next apply drops, so its removal can be
        // checked.
        privateChannels.insertChannel(new PrivateChannelDescription(UUID.randomUUID(), "audit", "process-audit"));

        // The new application declares Retries as a string with default "three".
        host.apply(SampleApplication.orders(StringG5Type.INSTANCE, "three"));

        rows = processRows(host);
        // Region keeps the stored "south" because its type is unchanged. Retries loses the stored
        // 5 and takes the new string default.
        assertEquals(Map.of("Region", changed.get("Region"), "Retries", new ProcessParameter("Retries", StringG5Type.INSTANCE, "three")),
                parameters(rows, "process-orders"));
        assertEquals(true, rows.get("process-orders").get("Started"));
        assertEquals(1, rows.size());
        assertTrue(privateChannels.getChannelsByProcess().isEmpty());
    }

    /**
     * Collectors.toMap throws IllegalStateException on duplicate keys, so two rows for one process
     * fail the test.
     */
    private static Map<String, Map<String, Object>> processRows(ExampleHost host) {
        return host.database().rows(ProcessesTableMetadata.INSTANCE.getTable()).stream()
                .collect(Collectors.toMap(row -> (String) row.get("Process"), Function.identity()));
    }

    private static Map<String, ProcessParameter> parameters(Map<String, Map<String, Object>> rows, String process) {
        return ParameterSerializationHelper.parseParameters((String) rows.get(process).get("Params"));
    }
}
