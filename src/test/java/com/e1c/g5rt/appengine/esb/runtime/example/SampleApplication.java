/*
 * Builds the runtime metadata of the example's two integration processes, Orders and Audit, and
 * the metadata, layout and view of the Stores catalog whose items are the Orders participants.
 * Every metadata object comes from Metadata.of, fed alternating property names and values; the
 * helpers below only assemble those pairs. Node, scheme, metric and picture ids come from id(), so
 * they are the same on every run, while route and link ids are random. Handler properties hold
 * function names that SampleHandlers defines under the same strings.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import static com.e1c.g5rt.appengine.esb.runtime.example.Metadata.of;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogEntityStructure;
import com.e1c.g5rt.appengine.core.binary.G5BinaryObjectRef;
import com.e1c.g5rt.appengine.core.datalayer.common.schema.view.md.IViewMd;
import com.e1c.g5rt.appengine.core.datalayer.common.schema.view.md.fields.ViewField;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.IAttributeMetadata;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.appengine.esb.common.DefaultMetric;
import com.e1c.g5rt.appengine.esb.common.binding.VariableType;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IChannel1CDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IChannel1CSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IConstantValueSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IContentBasedRouterRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IDataBindingRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IElementNameValueSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IExpressionPartRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IGroupLinkRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IHttpRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricInfoRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricParameterInfoRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricParameterSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.INodeRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IParameterRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IParticipantsGroupRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRabbitMqDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRouteRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISchemeRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISimplePredicateRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISqlRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ITimerRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ITranslatorRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IUpdatingMetricRtMetadata;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeId;
import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.esb.api.metric.predicates.ComparisonKind;
import com.e1c.g5rt.esb.api.nodes.GroupLink;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.NumberG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.facets.StringValueFacet;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.StructureField;
import com.e1c.g5rt.types.struct.layout.StructureLayout;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.utils.common.QNames;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.threeten.bp.Duration;

/**
 * The applied project of the example: "Orders", whose participants are the items of the "Stores"
 * catalog, and "Audit", which has no participants catalog.
 */
public final class SampleApplication {

    /**
     * The first argument is the string id; SampleHandlers looks up the Orders process by that same
     * string, "process-orders", so the two must stay equal.
     */
    public static final ProcessTypeId ORDERS = new ProcessTypeId("process-orders", new QNames("Orders", "Orders"));
    public static final ProcessTypeId AUDIT = new ProcessTypeId("process-audit", new QNames("Audit", "Audit"));
    public static final CatalogKind STORES = new CatalogKind("catalog-stores", new QNames("Stores", "Stores"));
    /** The participant property that the "Notify" address reads. */
    public static final UUID STORE_CODE = id("Stores.Code");

    private SampleApplication() {
    }

    /** A stable id for a named metadata object. */
    public static UUID id(String name) {
        // nameUUIDFromBytes gives a name-based UUID, so equal names always give equal ids:
        // node(..., "Orders", "Convert") stores id("Orders.Convert"), which the test recomputes
        // and compares with the built node's id.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public static IIntegrationProcessRtMetadata orders() {
        // Retries defaults to the number 3 here; the overload below lets callers give Retries
        // another type or default.
        return orders(NumberG5Type.INSTANCE, new BigDecimal(3));
    }

    /** "Orders" with its "Retries" parameter of the given type. */
    public static IIntegrationProcessRtMetadata orders(IG5Type retriesType, Object retriesDefault) {
        // The same group object goes into the scheme's groups and into both links, so each link
        // refers to a group the scheme declares.
        IParticipantsGroupRtMetadata stores = of(IParticipantsGroupRtMetadata.class, "getId", id("Orders.Stores"),
                "getName", "Stores", "getDescription", "Stores that send and receive orders");
        // Each node() call sets the id from "Orders.<name>", the name and a description; strings
        // such as "ConvertOrder" or "SelectRecipients" are handler names that SampleHandlers
        // defines.
        INodeRtMetadata incoming = node(IChannel1CSourceRtMetadata.class, "Orders", "Incoming");
        INodeRtMetadata convert = node(ITranslatorRtMetadata.class, "Orders", "Convert", "getOnTransform", "ConvertOrder");
        INodeRtMetadata route = node(IContentBasedRouterRtMetadata.class, "Orders", "Route",
                "getOnRecipientsSelection", "SelectRecipients");
        INodeRtMetadata outgoing = node(IChannel1CDestinationRtMetadata.class, "Orders", "Outgoing");
        // The URI is an expression made of four parts in order: a constant, the Region process
        // parameter with a null variable id, a constant, and the participant's Code keyed by
        // STORE_CODE, the id storesEntity gives the Code property. The test expects Region filled
        // in with its default when the scheme is built, while Code is supplied at evaluation.
        INodeRtMetadata notify = node(IHttpRtMetadata.class, "Orders", "Notify",
                "getUri", expression("http://localhost/$Region/$Code", constantPart("http://localhost/"),
                        variablePart(VariableType.PARAMETERS, "Region", null), constantPart("/"),
                        variablePart(VariableType.PARTICIPANT, "Code", STORE_CODE)),
                "getMethod", value("POST"), "getOnPrepareRequest", "PrepareRequest");
        // Each connection setting is a literal binding from value(); the port is a BigDecimal,
        // which the test reads back unchanged.
        INodeRtMetadata publish = node(IRabbitMqDestinationRtMetadata.class, "Orders", "Publish",
                "getHost", value("localhost"), "getPort", value(new BigDecimal(5672)), "getUsername", value("guest"),
                "getVirtualHost", value("/"), "getExchangeName", value("orders"),
                "getOnRoutingKeySelection", "SelectRoutingKey");
        // The connection string names an in-memory H2 database; the BeforeConnect handler extends
        // it, and ProcessMessage writes each message into it.
        INodeRtMetadata store = node(ISqlRtMetadata.class, "Orders", "Store",
                "getConnectionString", value("jdbc:h2:mem:orders"), "getOnBeforeConnect", "BeforeConnect",
                "getOnMessageProcessing", "ProcessMessage");
        // Processed has one parameter, Node; the test checks the built parameter ids against
        // id("Orders.Processed.Node").
        IMetricInfoRtMetadata processed = of(IMetricInfoRtMetadata.class, "getId", id("Orders.Processed"),
                "getName", "Processed", "getParameterInfos", MdList.of(of(IMetricParameterInfoRtMetadata.class,
                        "getId", id("Orders.Processed.Node"), "getName", "Node")));
        // Attached only to the Convert-to-Route route: it adds the constant 1 to Processed when a
        // NOT_EQUAL predicate between the element name and a constant holds, and fills the Node
        // parameter from the element name.
        IUpdatingMetricRtMetadata countProcessed = of(IUpdatingMetricRtMetadata.class, "getName", "Processed",
                "getValueSource", of(IConstantValueSourceRtMetadata.class, "getValue", BigDecimal.ONE),
                "getCondition", of(ISimplePredicateRtMetadata.class, "getComparisonKind", ComparisonKind.NOT_EQUAL,
                        "getLeftValueSource", of(IElementNameValueSourceRtMetadata.class),
                        "getRightValueSource", of(IConstantValueSourceRtMetadata.class, "getValue", "")),
                "getMetricParameterSources", MdList.of(of(IMetricParameterSourceRtMetadata.class,
                        "getParameterName", "Node", "getValueSource", of(IElementNameValueSourceRtMetadata.class))));
        // Elements are listed in the order the test expects back. Routes run Incoming, Convert,
        // Route, then Route's four targets; only Route-to-Outgoing names a channel, "orders", so
        // only it gets getIsChannel true. The links connect the Stores group to Incoming
        // (FROM_GROUP) and to Outgoing (TO_GROUP).
        ISchemeRtMetadata scheme = of(ISchemeRtMetadata.class, "getId", id("Orders.Scheme"),
                "getMetrics", withDefaultMetrics(Map.of("Processed", processed)),
                "getElements", MdList.of(incoming, convert, route, outgoing, notify, publish, store),
                "getGroups", MdList.of(stores),
                "getRoutes", MdList.of(route(incoming, convert, null), route(convert, route, null, countProcessed),
                        route(route, outgoing, "orders"), route(route, notify, null), route(route, publish, null),
                        route(route, store, null)),
                "getLinks", MdList.of(link(stores, incoming, GroupLink.Direction.FROM_GROUP),
                        link(stores, outgoing, GroupLink.Direction.TO_GROUP)));
        // Region is a string parameter defaulting to "north", participants come from the STORES
        // catalog, and every view name sits under the "Orders." prefix; withDefaultViews adds a
        // view for each default metric next to the one for Processed.
        return of(IIntegrationProcessRtMetadata.class, "processType", ORDERS, "scheme", scheme,
                "description", "Orders of the stores",
                "getParameters", Map.of("Region", parameter("Region", StringG5Type.INSTANCE, "north"),
                        "Retries", parameter("Retries", retriesType, retriesDefault)),
                "participantsCatalog", STORES, "participantsCatalogItemType", STORES.getCatalogType().getItemType(),
                "participantsCatalogViewName", new QName("Stores"), "participantsView", new QName("Orders.Participants"),
                "participantGroupsView", new QName("Orders.ParticipantGroups"),
                "participantChannelsView", new QName("Orders.ParticipantChannels"),
                "metricsViews", withDefaultViews("Orders", Map.of(processed.getId(), new QName("Orders.Metrics.Processed"))),
                "pictureSvg", picture("Orders.Svg"), "pictureAreasJson", picture("Orders.Areas"),
                "undeliveredMessagesView", new QName("Orders.UndeliveredMessages"),
                "undeliveredMessagesParametersView", new QName("Orders.UndeliveredMessageParameters"));
    }

    public static IIntegrationProcessRtMetadata audit() {
        // Audit has no participants: neither its scheme nor its process sets groups, links, a
        // participants catalog or participant views. The timer period is one minute and its repeat
        // count is a literal zero.
        INodeRtMetadata tick = node(ITimerRtMetadata.class, "Audit", "Tick", "getPeriod", value(Duration.ofMinutes(1)),
                "getRepeatCount", value(BigDecimal.ZERO));
        INodeRtMetadata stamp = node(ITranslatorRtMetadata.class, "Audit", "Stamp", "getOnTransform", "StampRecord");
        INodeRtMetadata archive = node(IChannel1CDestinationRtMetadata.class, "Audit", "Archive");
        // Audit declares no metrics of its own, so only the default ones are present; its one
        // channel route, Stamp to Archive, uses the channel name "audit".
        ISchemeRtMetadata scheme = of(ISchemeRtMetadata.class, "getId", id("Audit.Scheme"), "getMetrics",
                withDefaultMetrics(Map.of()),
                "getElements", MdList.of(tick, stamp, archive),
                "getRoutes", MdList.of(route(tick, stamp, null), route(stamp, archive, "audit")));
        return of(IIntegrationProcessRtMetadata.class, "processType", AUDIT, "scheme", scheme,
                "description", "Audit records", "getParameters", Map.of(), "metricsViews", withDefaultViews("Audit", Map.of()),
                "pictureSvg", picture("Audit.Svg"), "pictureAreasJson", picture("Audit.Areas"),
                "undeliveredMessagesView", new QName("Audit.UndeliveredMessages"),
                "undeliveredMessagesParametersView", new QName("Audit.UndeliveredMessageParameters"));
    }

    /** The metrics of a scheme with the default metrics every scheme has. */
    private static Map<String, IMetricInfoRtMetadata> withDefaultMetrics(Map<String, IMetricInfoRtMetadata> metrics) {
        // Copies the argument because callers pass Map.of, which is immutable and would throw on
        // put. Defaults are put after the caller's entries, so a caller metric with a default
        // metric's name is replaced.
        Map<String, IMetricInfoRtMetadata> all = new HashMap<>(metrics);
        for (DefaultMetric metric : DefaultMetric.values()) {
            all.put(metric.getMetricInfoMetadata().getName(), metric.getMetricInfoMetadata());
        }
        return all;
    }

    /**
     * Same copy-then-add pattern, keyed by metric id: each default metric gets a view named
     * process + ".Metrics." + its name, so for "Audit" and a default metric named X the view is
     * "Audit.Metrics.X", the same pattern the Orders caller uses for Processed.
     */
    private static Map<UUID, QName> withDefaultViews(String process, Map<UUID, QName> views) {
        Map<UUID, QName> all = new HashMap<>(views);
        for (DefaultMetric metric : DefaultMetric.values()) {
            all.put(metric.getMetricInfoMetadata().getId(),
                    new QName(process + ".Metrics." + metric.getMetricInfoMetadata().getName()));
        }
        return all;
    }

    /** The entity metadata of the "Stores" catalog: its properties that processes read. */
    public static RuntimeEntityMetadata storesEntity() {
        // The Code attribute's id is STORE_CODE, the id the Notify URI's participant part carries,
        // which ties that expression to this property.
        return of(RuntimeEntityMetadata.class, "properties", List.of(
                of(IAttributeMetadata.class, "getId", STORE_CODE, "getQNames", new QNames("Code", "Code")),
                of(IAttributeMetadata.class, "getId", id("Stores.City"), "getQNames", new QNames("City", "City"))));
    }

    /** The structure of a "Stores" item: its code, of up to 10 characters, and its city. */
    public static StructureLayout storesLayout() {
        // Code has a default value supplier and a length facet, City has a null default and no
        // facets. The anonymous subclass overrides newStructure so structures built from this
        // layout are CatalogEntityStructure instances.
        return new StructureLayout(STORES.getCatalogType().getRefType(), List.of(
                new StructureField(new QNames("Code", "Code"), StringG5Type.INSTANCE, () -> "", List.of(new StringValueFacet(10))),
                new StructureField(new QNames("City", "City"), StringG5Type.INSTANCE, null, List.of()))) {
            @Override
            public G5Structure newStructure(Map<StructureField, Object> values) {
                return new CatalogEntityStructure(this, values);
            }
        };
    }

    /** The view of the "Stores" catalog, keyed by the item itself. */
    public static IViewMd storesView() {
        // The only key field; its name and both QNames are ExampleDirectory.REF.
        ViewField ref = of(ViewField.class, "getName", ExampleDirectory.REF, "getQNames",
                new QNames(ExampleDirectory.REF, ExampleDirectory.REF));
        return of(IViewMd.class, "getViewHolder", of(IViewMd.ViewHolder.class, "getKeyFields", List.of(ref)));
    }

    /** The picture of a process scheme, a blob of the applied project. */
    public static G5BinaryObjectRef picture(String name) {
        // The blob id comes from id(name), so a picture name always maps to the same blob.
        return new G5BinaryObjectRef(new BlobId(id(name)), false);
    }

    public static <T extends INodeRtMetadata> T node(Class<T> type, String process, String name, Object... properties) {
        // Six slots hold the three common pairs, then the caller's pairs are copied after them.
        // For node(ITranslatorRtMetadata.class, "Audit", "Stamp", "getOnTransform", "StampRecord")
        // the array has 8 entries: id("Audit.Stamp"), name "Stamp", description "Stamp of Audit",
        // then the handler. Callers must pass an even count, name then value, to keep pairs
        // aligned.
        Object[] values = new Object[properties.length + 6];
        System.arraycopy(new Object[] {"getId", id(process + "." + name), "getName", name, "getDescription",
                name + " of " + process}, 0, values, 0, 6);
        System.arraycopy(properties, 0, values, 6, properties.length);
        return of(type, values);
    }

    public static IDataBindingRtMetadata value(Object value) {
        // isExpression is false and getValue holds the raw value, such as the "POST" string that
        // the built Http node evaluates to Http.Method.POST.
        return of(IDataBindingRtMetadata.class, "isExpression", false, "getValue", value);
    }

    public static IDataBindingRtMetadata expression(String source, IExpressionPartRtMetadata... parts) {
        // isExpression is true; the source text goes to getBinding and the parts, in the given
        // order, to getExpression.
        return of(IDataBindingRtMetadata.class, "isExpression", true, "getBinding", source,
                "getExpression", MdList.of(parts));
    }

    static IExpressionPartRtMetadata constantPart(Object value) {
        return of(IExpressionPartRtMetadata.class, "getConstantValue", value);
    }

    public static IExpressionPartRtMetadata variablePart(VariableType type, String name, UUID id) {
        // The id is null for the Region parameter and STORE_CODE for the participant's Code.
        return of(IExpressionPartRtMetadata.class, "getVariableType", type, "getVariableName", name, "getVariableId", id);
    }

    private static IRouteRtMetadata route(Object from, Object to, String channelName,
            IUpdatingMetricRtMetadata... metrics) {
        // Route ids are random, so they differ on every build. getIsChannel follows channelName:
        // route(route, outgoing, "orders") gives true, route(incoming, convert, null) false; with
        // no metrics the updating-metrics list is empty.
        return of(IRouteRtMetadata.class, "getId", UUID.randomUUID(), "getFrom", from, "getTo", to,
                "getIsChannel", channelName != null, "getChannelName", channelName, "getUpdatingMetrics",
                MdList.of(metrics));
    }

    private static IGroupLinkRtMetadata link(IParticipantsGroupRtMetadata group, INodeRtMetadata node,
            GroupLink.Direction direction) {
        return of(IGroupLinkRtMetadata.class, "getId", UUID.randomUUID(), "getGroup", group, "getNode", node,
                "getDirection", direction);
    }

    private static IParameterRtMetadata parameter(String name, IG5Type type, Object defaultValue) {
        return of(IParameterRtMetadata.class, "getName", name, "getType", type, "getDefaultValue", defaultValue);
    }
}
