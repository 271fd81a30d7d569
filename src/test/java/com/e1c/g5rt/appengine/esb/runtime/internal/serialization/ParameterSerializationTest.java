/*
 * Tests two serializers. ParameterSerializationHelper turns a map of typed process parameters into
 * text and back, dropping types it does not write. ParameterStringConverter and
 * ParameterDeserializer round-trip single message parameter values of many Java types, including
 * null, nested collections and byte arrays.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e1c.g5rt.appengine.esb.common.ProcessParameter;
import com.e1c.g5rt.types.base.BooleanG5Type;
import com.e1c.g5rt.types.base.DurationG5Type;
import com.e1c.g5rt.types.base.NumberG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

class ParameterSerializationTest {

    @Test
    void processParametersSurviveRoundTripAndUnwrittenTypeIsDropped() {
        Map<String, ProcessParameter> parameters = new HashMap<>();
        for (ProcessParameter p : List.of(new ProcessParameter("s", StringG5Type.INSTANCE, "text"),
                new ProcessParameter("n", NumberG5Type.INSTANCE, new BigDecimal("12.5")),
                new ProcessParameter("b", BooleanG5Type.INSTANCE, true),
                new ProcessParameter("d", DurationG5Type.INSTANCE, Duration.ofMillis(1500)))) {
            parameters.put(p.getName(), p);
        }
        Map<String, ProcessParameter> expected = new HashMap<>(parameters);
        // The undefined-typed parameter is added after expected was copied, so the round trip must
        // drop it to match.
        parameters.put("u", new ProcessParameter("u", UndefinedG5Type.INSTANCE, null));

        String text = ParameterSerializationHelper.serializeParameters(parameters);

        assertEquals(expected, ParameterSerializationHelper.parseParameters(text));
        // Blank text parses to an empty map rather than failing.
        assertEquals(Map.of(), ParameterSerializationHelper.parseParameters(" "));
    }

    @Test
    void messageParametersSurviveRoundTripForEachWrittenType() {
        // One value per boxed numeric width, plus char, Date, threeten Duration and Instant, and a
        // nested list and map. equals also compares the boxed type, so 7 must come back as an
        // Integer and not as a Long.
        List<Object> values = List.of("text", new BigDecimal("1.25"), true, 7, (byte) 3, (short) 4, 5L, 1.5f, 2.5d,
                'c', new Date(1_700_000_000_000L), Duration.ofMillis(42), Instant.ofEpochMilli(99),
                List.of(1, "a"), Map.of("k", List.of(2L)));
        for (Object value : values) {
            assertEquals(value, ParameterDeserializer.deserialize(ParameterStringConverter.serialize(value)));
        }
        assertEquals(null, ParameterDeserializer.deserialize(ParameterStringConverter.serialize(null)));
        // byte[] uses identity equals, so array contents are compared instead.
        assertArrayEquals(new byte[] {1, 2},
                (byte[]) ParameterDeserializer.deserialize(ParameterStringConverter.serialize(new byte[] {1, 2})));
    }
}
