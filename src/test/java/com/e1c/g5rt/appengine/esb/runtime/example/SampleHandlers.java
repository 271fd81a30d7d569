/*
 * Registers the example's script handlers by name, each a lambda over the call context and an
 * argument array whose args[1] is the message and whose args[2], where read, is the node's own
 * object: an HTTP request, an SQL connection or a connection string.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5rt.appengine.esb.common.types.EsbG5Types;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.esb.runtime.EsbMessage;
import com.e1c.g5rt.appengine.esb.runtime.NodePropertyVisitor;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpRequest;
import com.e1c.g5rt.appliedobjects.sql.runtime.SqlConnection;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The script module of the sample application: the handlers its process metadata names, as the
 * functions the example's script engine runs. Each gets the handler's arguments, the call context
 * first.
 */
final class SampleHandlers {

    private SampleHandlers() {
    }

    /**
     * The processes supplier is only called inside CountOrder, when that handler runs, so it can
     * be passed before the service exists.
     */
    static void define(ExampleScripts scripts, Supplier<DeadLetterCleanupService> processes) {
        scripts.define("ConvertOrder", (context, args) -> {
            EsbMessage message = (EsbMessage) args[1];
            // A body of "A" becomes "converted A".
            message.setBody(text("converted " + text(message)));
            message.getHeader().put("Converted", true, false);
            return message;
        });
        scripts.define("SelectRecipients", (context, args) -> {
            NodePropertyVisitor scheme = context.getSchemeItem().getProcess();
            // Of the four nodes Route has routes to, returns only Outgoing and Notify, looked up
            // by name in the running process's node map.
            return G5ReadableArray.wrapItems(EsbG5Types.NODE_TYPE, List.of(scheme.getNodes().asMap().get("Outgoing"),
                    scheme.getNodes().asMap().get("Notify")));
        });
        scripts.define("GenerateName", (context, args) -> "order-" + ((EsbMessage) args[1]).getName() + ".json");
        scripts.define("LookupName", (context, args) -> "orders.json");
        scripts.define("CountOrder", (context, args) -> {
            // Finds Orders by its string id and registers 1 on Processed with Node set to
            // "Convert".
            processes.get().findProcess("process-orders").getChannelsView().getMetric("Processed")
                    .registerValue(Map.of("Node", "Convert"), BigDecimal.ONE);
            return null;
        });
        scripts.define("PrepareRequest", (context, args) -> {
            IHttpRequest request = (IHttpRequest) args[2];
            return request.setHeader("X-Order", ((EsbMessage) args[1]).getName())
                    .setContent(text((EsbMessage) args[1]));
        });
        // A Region header of "north" gives the key "orders.north".
        scripts.define("SelectRoutingKey", (context, args) -> "orders." + ((EsbMessage) args[1]).getHeader().get("Region", false));
        scripts.define("ProcessMessage", (context, args) -> {
            EsbMessage message = (EsbMessage) args[1];
            SqlConnection connection = (SqlConnection) args[2];
            // if not exists lets every message run this, so the table is made once and later rows
            // add to it.
            connection.execute("create table if not exists orders(id varchar(50), body varchar(200))");
            connection.execute("insert into orders values (?, ?)", message.getName(), text(message));
            return message;
        });
        // Appends an H2 setting that keeps the in-memory database open after its last connection
        // closes, so rows from ProcessMessage outlast one connection.
        scripts.define("BeforeConnect", (context, args) -> args[2] + ";DB_CLOSE_DELAY=-1");
    }

    private static String text(EsbMessage message) {
        try {
            // Reads the whole body as UTF-8; IOException is rethrown unchecked so callers need no
            // throws clause.
            return new String(message.openInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static G5ReadableStream text(String value) {
        return G5ReadableStream.wrap(new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)));
    }
}
