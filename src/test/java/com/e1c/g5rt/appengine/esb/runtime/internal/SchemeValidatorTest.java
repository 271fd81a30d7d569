/*
 * Tests SchemeValidator on schemes that SchemeBuilder.buildScheme makes from proxy metadata
 * (Metadata.of and SampleApplication.node). A scheme with several faulty nodes must fail with one
 * IntegrationBusException whose message lists every fault. The two sample processes must validate
 * cleanly.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import static com.e1c.g5rt.appengine.esb.runtime.example.Metadata.of;
import static com.e1c.g5rt.appengine.esb.runtime.example.SampleApplication.node;
import static com.e1c.g5rt.appengine.esb.runtime.example.SampleApplication.value;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFileSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRabbitMqSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISchemeRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ITimerRtMetadata;
import com.e1c.g5rt.appengine.esb.runtime.IMessageList;
import com.e1c.g5rt.appengine.esb.runtime.example.SampleApplication;
import com.e1c.g5rt.esb.api.IntegrationBusException;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Duration;

class SchemeValidatorTest {

    @Test
    void schemeWithSeveralFaultsFailsWithOneErrorListingEach() {
        // Three faulty nodes: a Rabbit source with no host and port 70000, above the 0–65535
        // range; a timer with a period of minus one minute; and a file source with neither a
        // directory nor an onNameSelection handler.
        ISchemeRtMetadata scheme = of(ISchemeRtMetadata.class, "getId", UUID.randomUUID(), "getMetrics", Map.of(),
                "getElements", MdList.of(
                        node(IRabbitMqSourceRtMetadata.class, "Faulty", "Rabbit", "getPort", value(new BigDecimal(70000)),
                                "getVirtualHost", value("/"), "getUsername", value("guest"), "getChannelName", value("q")),
                        node(ITimerRtMetadata.class, "Faulty", "Tick", "getPeriod", value(Duration.ofMinutes(-1))),
                        node(IFileSourceRtMetadata.class, "Faulty", "Files")));
        IIntegrationProcessRtMetadata process = of(IIntegrationProcessRtMetadata.class,
                "processType", SampleApplication.AUDIT, "scheme", scheme, "getParameters", Map.of());

        // The process is built with a null second argument and then validated; the exception is
        // kept to check its text.
        IntegrationBusException error = assertThrows(IntegrationBusException.class,
                () -> SchemeValidator.validate(SchemeBuilder.buildScheme(process, null)));

        IMessageList messages = IMessageList.INSTANCE;
        // The message is "Wrong scheme:" followed by one line per fault, in node order, with the
        // Rabbit host check before its port check. Changing the order of the checks changes the
        // text and fails this assertion.
        assertEquals(String.join("\n", "Wrong scheme:",
                messages.propertyShouldHasValue("Rabbit", "host"),
                messages.propertyShouldBeNumberInRange("Rabbit", "port", 0, 65535, 70000),
                messages.propertyShouldBeDuration("Tick", "period", Duration.ofMinutes(-1)),
                messages.propertyOrHandlerShouldBeProvided("Files", "directory", "onNameSelection")),
                error.getMessage());
    }

    @Test
    void sampleSchemesAreValid() {
        // Both sample processes must build and validate without throwing.
        assertDoesNotThrow(() -> SchemeValidator.validate(SchemeBuilder.buildScheme(SampleApplication.orders(), null)));
        assertDoesNotThrow(() -> SchemeValidator.validate(SchemeBuilder.buildScheme(SampleApplication.audit(), null)));
    }
}
