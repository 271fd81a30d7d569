/*
 * Runs each kind of handler call argument through the host's call entry point against the sample
 * "process-orders" process, and checks the value each handler returns and what it changes. Every
 * test sends its argument through call, which passes it to host.callHandler().execute and returns
 * the result as whatever type the caller assigns. Messages built by message share the newBody
 * stream, so any body a handler writes lands there for the assertions. Some tests define extra
 * scripts on the host before calling. Others read back what reached the bus, an H2 database or the
 * host's event list.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appengine.catalog.runtime.CatalogEntityStructure;
import com.e1c.g5rt.appengine.esb.runtime.EsbMessage;
import com.e1c.g5rt.appengine.esb.runtime.HttpRequestWrapper;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.appengine.esb.runtime.NodeBinding;
import com.e1c.g5rt.appliedobjects.httpclient.HttpClientFactory;
import com.e1c.g5rt.appliedobjects.sql.runtime.SqlConnection;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.EsbEvents;
import com.e1c.g5rt.esb.api.http.IHttpCallRequest;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.xbsl.ContentBasedRouterCallArgument;
import com.e1c.g5rt.esb.api.xbsl.Header;
import com.e1c.g5rt.esb.api.xbsl.MessageDto;
import com.e1c.g5rt.esb.api.xbsl.MetricsUpdaterCallArgument;
import com.e1c.g5rt.esb.api.xbsl.NameGenerateCallArgument;
import com.e1c.g5rt.esb.api.xbsl.NameLookupCallArgument;
import com.e1c.g5rt.esb.api.xbsl.OnPrepareHttpRequestCallArgument;
import com.e1c.g5rt.esb.api.xbsl.PathNode;
import com.e1c.g5rt.esb.api.xbsl.RoutingKeySelectionXbslCallArgument;
import com.e1c.g5rt.esb.api.xbsl.SqlBeforeConnectArgument;
import com.e1c.g5rt.esb.api.xbsl.SqlMessageProcessingArgument;
import com.e1c.g5rt.esb.api.xbsl.TranslatorCallArgument;
import com.e1c.g5rt.esb.api.xbsl.XbslCallArgument;
import com.e1c.g5rt.esb.api.xbsl.XbslCallbackException;
import com.e1c.g5rt.appengine.esb.common.types.EsbMessageTypes;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.utils.common.QNames;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Instant;

class HandlerCallsTest {

    /**
     * Process type id that every call argument here addresses.
     */
    private static final String ORDERS = "process-orders";
    /**
     * JUnit 5 creates a new test instance for each test method by default, so each test gets its
     * own host, scripts and bus records.
     */
    private final ExampleHost host = ExampleHost.start();
    /**
     * Shared by every message from message(). A handler that rewrites the body writes here, and
     * the tests decode it as UTF-8.
     */
    private final ByteArrayOutputStream newBody = new ByteArrayOutputStream();

    /**
     * Message id "m-1" and a single "Region" header of "north". The body is the given text as
     * UTF-8. There are no path nodes, and the last argument maps any id to an empty map.
     */
    private MessageDto message(String body) {
        return new MessageDto("m-1", new Header(Map.of("Region", "north")),
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), newBody, List.of(), id -> Map.of());
    }

    /**
     * Node ids come from the "Orders." qualified names, so item("Convert") is the id the sample
     * application gives the Convert node.
     */
    private static UUID item(String name) {
        return SampleApplication.id("Orders." + name);
    }

    /**
     * R is chosen by each caller's assignment or assertion, so one helper serves handlers that
     * return messages, id sets, strings or requests.
     */
    private <R> R call(XbslCallArgument argument) {
        return host.callHandler().execute(argument);
    }

    @Test
    void translatorGivesTheNewBodyAndHeadersBack() {
        // The expected size of 15 is the UTF-8 byte length of "converted order": 9 for
        // "converted", 1 for the space and 5 for "order".
        MessageDto result = call(new TranslatorCallArgument(ORDERS, item("Convert"), "ConvertOrder", null, null,
                message("order")));

        assertEquals("converted order", newBody.toString(StandardCharsets.UTF_8));
        // The default of false makes a missing "Converted" header fail the assertion rather than
        // return null.
        assertEquals(true, result.getHeader().get("Converted", false));
        assertEquals(15, result.getSize());
    }

    @Test
    void keptMessageBindsTheFirstNodesParticipantAndClosesItsBody() {
        List<NodeBinding> bound = new ArrayList<>();
        // The script takes the EsbMessage from its second argument, records the node bindings
        // built for it and returns it unchanged.
        host.scripts().define("Keep", (context, args) -> {
            bound.addAll(((EsbMessage) args[1]).getNodes());
            return args[1];
        });
        // A one-element array, so the anonymous stream below can record the close call.
        boolean[] closed = {false};
        // Lets the test see whether the handler call closed the incoming body after copying it.
        InputStream body = new ByteArrayInputStream("kept".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // A real scheme element is used so the message path starts at a node the process knows.
        INode incoming = host.processManager().findProcess(ORDERS).getScheme().getElements()
                .filter(n -> n.getName().equals("Incoming")).findAny().get();

        // One PathNode on Incoming with participant code "S-1". The properties function answers
        // Stores.City = "Oslo" for any id, and that value should appear in the first binding's
        // catalog structure.
        call(new TranslatorCallArgument(ORDERS, item("Convert"), "Keep", null, null, new MessageDto("m-2",
                new Header(Map.of()), body, newBody, List.of(new PathNode(incoming, UUID.randomUUID(), "S-1", null,
                        Instant.now())), id -> Map.of(SampleApplication.id("Stores.City"), "Oslo"))));

        assertEquals("kept", newBody.toString(StandardCharsets.UTF_8));
        assertTrue(closed[0]);
        // The catalog value is read by the QNames pair ("City", "City").
        assertEquals("Oslo", ((CatalogEntityStructure) bound.get(0).getCatalog()).get(new QNames("City", "City")));
    }

    @Test
    void contentBasedRouterGivesTheChosenNodes() {
        Set<UUID> nodes = call(new ContentBasedRouterCallArgument(ORDERS, item("Route"), "SelectRecipients", null, null,
                message("order")));

        // The router's result is a set of node ids, here the Outgoing and Notify nodes.
        assertEquals(Set.of(item("Outgoing"), item("Notify")), nodes);
    }

    @Test
    void namesAreGeneratedAndLookedUp() {
        // The generated name embeds the message id "m-1". The lookup call below takes no message
        // at all.
        assertEquals("order-m-1.json", call(new NameGenerateCallArgument(ORDERS, item("Convert"), "GenerateName", null, null,
                message("order"))));
        assertEquals("orders.json", call(new NameLookupCallArgument(ORDERS, item("Convert"), "LookupName", null, null)));
    }

    @Test
    void metricsUpdaterRegistersTheValueAtTheBus() {
        call(new MetricsUpdaterCallArgument(ORDERS, item("Convert"), "CountOrder", null, null, message("order")));

        // "CountOrder" registers 1 for the "Processed" metric. The bus keeps it under the metric's
        // id, and the first entry's total is read.
        assertEquals(BigDecimal.ONE, host.bus().process(ORDERS).metricValues.get(item("Processed")).get(0).getTotal());
    }

    @Test
    void httpRequestIsPreparedByTheHandler() throws IOException {
        // Two "Accept" headers are added, to check that repeated header values survive preparation
        // in order.
        IHttpCallRequest request = new HttpRequestWrapper(HttpClientFactory.createDefaultHttpClient()
                .createRequest("POST", "http://localhost/orders").addHeader("Accept", "a").addHeader("Accept", "b"));

        IHttpCallRequest prepared = call(new OnPrepareHttpRequestCallArgument(ORDERS, item("Notify"), "PrepareRequest",
                null, null, message("order"), request));

        assertEquals("POST", prepared.getHttpMethod());
        assertEquals("http://localhost/orders", prepared.getURI().toString());
        // The handler adds an "X-Order" header carrying the message id. The two Accept values and
        // the body "order" must reach the prepared request unchanged.
        assertEquals(List.of("m-1"), prepared.getHeadersAsStream().filter(h -> h.getKey().equals("X-Order"))
                .map(Map.Entry::getValue).collect(Collectors.toList()));
        assertEquals(List.of("a", "b"), prepared.getHeadersAsStream().filter(h -> h.getKey().equals("Accept"))
                .map(Map.Entry::getValue).collect(Collectors.toList()));
        assertEquals("order", new String(prepared.getContentProducer().getStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void routingKeyIsSelected() {
        assertEquals("orders.north", call(new RoutingKeySelectionXbslCallArgument(ORDERS, item("Publish"),
                "SelectRoutingKey", null, null, message("order"))));
    }

    @Test
    void sqlHandlersRunOnTheConnection() {
        // "BeforeConnect" receives the configured URL and returns the one to connect with.
        String url = call(new SqlBeforeConnectArgument(ORDERS, item("Store"), "BeforeConnect", null, null, message("order"),
                "jdbc:h2:mem:orders"));
        // In H2, DB_CLOSE_DELAY=-1 keeps an in-memory database alive after its last connection
        // closes, so the connection opened below still sees the table the handler filled.
        assertEquals("jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1", url);

        call(new SqlMessageProcessingArgument(ORDERS, item("Store"), "ProcessMessage", null, null, message("order"), url));

        try (SqlConnection connection = new SqlConnection(url, null, cs -> true)) {
            // H2 upper-cases unquoted column names, hence the keys ID and BODY.
            assertEquals(List.of(Map.of("ID", "m-1", "BODY", "order")), connection.query("select id, body from orders"));
        }
    }

    @Test
    void wrongReturnTypeIsRefusedAndLoggedAndUnknownItemRefused() {
        // Returns a number where a name lookup expects a string.
        host.scripts().define("Wrong", (context, args) -> 42);

        XbslCallbackException error = assertThrows(XbslCallbackException.class, () -> call(
                new NameLookupCallArgument(ORDERS, item("Convert"), "Wrong", null, null)));
        assertEquals(XbslCallbackException.Reason.WRONG_RETURN, error.getReason());
        // Besides throwing, the failed call must leave an execution-error event whose "Node"
        // property is the node's name.
        assertTrue(host.events().stream().anyMatch(e -> e.getName().equals(EsbEvents.Names.INTEGRATION_PROCESS_EXECUTION_ERROR)
                && "Convert".equals(e.getProperties().get("Node"))));
        // A random UUID names no node of the process, so the call is refused.
        assertThrows(IntegrationBusException.class, () -> call(
                new NameLookupCallArgument(ORDERS, UUID.randomUUID(), "LookupName", null, null)));
    }

    @Test
    void messagesSentByApplicationCodeReachTheBus() {
        IntegrationProcessRuntime orders = host.processManager().findProcess(ORDERS);
        // The header value 1 must reach the bus unchanged, next to the decoded body.
        EsbMessage message = EsbMessage.create("out-1", EsbMessageTypes.MESSAGE_TYPE, null,
                new Header(Map.of("Priority", 1)), new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)));

        orders.sendMessageToParticipants(List.of("orders"), List.of(UUID.randomUUID()), message);
        // The Outgoing node is taken from the scheme view, and the bus records its id as the
        // target.
        orders.sendMessageToChannel(orders.getPictureSvgVisitor().getNodes().asMap().get("Outgoing"),
                EsbMessage.create("out-2", EsbMessageTypes.MESSAGE_TYPE, null, new Header(Map.of()),
                        new ByteArrayInputStream("to node".getBytes(StandardCharsets.UTF_8))));

        // Sent messages are listed in send order, so index 0 is the participants message and index
        // 1 is the message for the node.
        List<ExampleBus.SentMessage> sent = host.bus().process(ORDERS).sent;
        assertEquals("hello", new String(sent.get(0).body, StandardCharsets.UTF_8));
        assertEquals(1, sent.get(0).header.get("Priority"));
        assertEquals("to node", new String(sent.get(1).body, StandardCharsets.UTF_8));
        assertEquals(item("Outgoing"), sent.get(1).target);
    }
}
