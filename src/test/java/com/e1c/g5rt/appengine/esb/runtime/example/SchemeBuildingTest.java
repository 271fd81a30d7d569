/*
 * Starts the example host and checks that the built Orders and Audit schemes keep what
 * SampleApplication declares: element and route order, name-derived ids, groups, links, metric
 * parameter ids and how bindings evaluate.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.esb.api.nodes.Http;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.nodes.RabbitMqDestination;
import com.e1c.g5rt.esb.api.nodes.Scheme;
import com.e1c.g5rt.esb.api.nodes.Timer;
import com.e1c.g5rt.esb.api.nodes.Translator;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Duration;

class SchemeBuildingTest {

    @Test
    void schemeHasWhatTheMetadataDeclares() {
        // toMap throws on a duplicate key, so two schemes with one name fail here before any
        // assertion.
        Map<String, Scheme> schemes = ExampleHost.start().schemes().stream()
                .collect(Collectors.toMap(Scheme::getName, Function.identity()));
        Scheme orders = schemes.get("Orders");
        Map<String, INode> nodes = orders.getElements().collect(Collectors.toMap(INode::getName, Function.identity()));

        // The expected list follows the metadata's element order, so order is checked as well as
        // content.
        assertEquals(List.of("Incoming", "Convert", "Route", "Outgoing", "Notify", "Publish", "Store"),
                orders.getElements().map(INode::getName).collect(Collectors.toList()));
        // Node ids are name-derived, so the test can recompute Convert's id.
        assertEquals(SampleApplication.id("Orders.Convert"), nodes.get("Convert").getId());
        assertEquals(List.of("Stores"), orders.getGroups().map(INode::getName).collect(Collectors.toList()));
        // Route-to-Outgoing is a channel route but is listed like the others.
        assertEquals(List.of("Incoming->Convert", "Convert->Route", "Route->Outgoing", "Route->Notify",
                "Route->Publish", "Route->Store"), orders.getRoutes()
                .map(r -> r.getFrom().getName() + "->" + r.getTo().getName()).collect(Collectors.toList()));
        assertEquals(List.of("Stores:Incoming:FROM_GROUP", "Stores:Outgoing:TO_GROUP"), orders.getLinks()
                .map(l -> l.getGroup().getName() + ":" + l.getNode().getName() + ":" + l.getDirection())
                .collect(Collectors.toList()));
        assertEquals(Map.of("Node", SampleApplication.id("Orders.Processed.Node")),
                orders.getMetricInfos().get("Processed").getParameterIds());

        // The process parameter is resolved at build time; the participant property stays a variable.
        Http notify = (Http) nodes.get("Notify");
        assertTrue(notify.getUri().hasProcessParameter());
        assertFalse(notify.getUri().isConstantValue());
        // Only the Code value, keyed by STORE_CODE, is passed; the result still contains the
        // Region default "north" beside "S-1".
        assertEquals("http://localhost/north/S-1",
                notify.getUri().evaluate(Map.of(SampleApplication.STORE_CODE, "S-1")));
        // The literal "POST" string evaluates to the Http.Method.POST constant.
        assertEquals(Http.Method.POST, notify.getMethod().evaluate(Map.of()));
        RabbitMqDestination publish = (RabbitMqDestination) nodes.get("Publish");
        assertEquals(new BigDecimal(5672), publish.getPort().evaluate(Map.of()));
        assertEquals("orders", publish.getExchangeName().evaluate(Map.of()));
        assertEquals("ConvertOrder", ((Translator) nodes.get("Convert")).getOnTransform());

        Scheme audit = schemes.get("Audit");
        // get() throws if no Tick node exists.
        Timer tick = (Timer) audit.getElements().filter(n -> n.getName().equals("Tick")).findAny().get();
        assertEquals(Duration.ofMinutes(1), tick.getPeriod());
        // Audit's metadata sets no groups, so none are built.
        assertEquals(0, audit.getGroups().count());
    }
}
