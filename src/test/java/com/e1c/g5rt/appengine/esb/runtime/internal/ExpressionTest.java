/*
 * Tests Expression built from ordered parts: constants, process parameters and participant
 * properties. It covers the hasProcessParameter and isConstantValue flags, evaluation against a
 * map of participant property values, and converters that turn the joined text into the requested
 * type.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.esb.api.nodes.IExpression;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ExpressionTest {

    @Test
    void expressionWithAndWithoutProcessParametersEvaluates() {
        UUID property = UUID.randomUUID();
        // Parts are joined in the order added. Evaluating with property=42 gives "host-" + "prod"
        // + "-" + "42" = "host-prod-42".
        Expression<String> withParameter = Expression.builder("host-$p-$code", String.class)
                .addConstant("host-")
                .addProcessParameter("prod")
                .addConstant("-")
                .addParticipantProperty(property)
                .build();

        assertTrue(withParameter.hasProcessParameter());
        assertFalse(withParameter.isConstantValue());
        assertEquals("host-prod-42", withParameter.evaluate(Map.of(property, 42)));
        // An empty property map lacks the participant property, so evaluation throws.
        assertThrows(RuntimeException.class, () -> withParameter.evaluate(Map.of()));

        // With constant parts only, the expression counts as constant, and the converter turns
        // "8080" into BigDecimal 8080.
        IExpression<BigDecimal> constant = Expression.builder("8080", BigDecimal.class)
                .withConverter(v -> new BigDecimal(v.toString()))
                .addConstant("8080")
                .build();
        assertFalse(constant.hasProcessParameter());
        assertTrue(constant.isConstantValue());
        assertEquals(new BigDecimal(8080), constant.evaluate(Map.of()));

        // The converter casts its input to String, so it receives the joined text "30" and returns
        // 30 seconds.
        IExpression<Duration> convertedOnce = Expression.builder("30", Duration.class)
                .withConverter(v -> Duration.ofSeconds(Long.parseLong((String) v)))
                .addConstant("30")
                .build();
        assertEquals(Duration.ofSeconds(30), convertedOnce.evaluate(Map.of()));
    }
}
