/*
 * Reads and writes three related views per integration process type: participant rows (Item,
 * User), group rows under a participant (Parent, GroupNode) and channel rows under a group
 * (Parent, Channel, IsSource). It turns these rows into Participant and PublicChannelDescription
 * objects. Each public and package-private method calls loadProcesses before touching the caches,
 * which are built once from IntegrationMetadataCache and keyed by process unique id. Reading goes
 * through buildParticipants, which joins the three views, groups rows by catalog item into
 * participants and builds channel descriptions, then fills participant properties from the
 * participants catalog and copies them into the descriptions. Writing goes through findOrInsert,
 * which inserts a row only when a lookup finds none, and through deletes that remove channel rows
 * before the group and participant rows they hang from.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import static com.e1c.g5.treesql.dsl.Expressions.namedParameter;
import static com.e1c.g5.treesql.dsl.QueryConstruct.columns;
import static com.e1c.g5.treesql.dsl.QueryConstruct.delete;
import static com.e1c.g5.treesql.dsl.QueryConstruct.field;
import static com.e1c.g5.treesql.dsl.QueryConstruct.parameters;
import static com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery;
import static com.e1c.g5.treesql.dsl.QueryConstruct.where;
import static com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.T1;
import static com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.T2;
import static com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.t1;
import static com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.t2;
import static com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.t3;
import static com.e1c.g5.treesql.dsl.SelectList.select;
import static com.e1c.g5.treesql.dsl.SelectList.selectDistinct;

import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.types.misc.LongNameUtil;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.ViewWithoutAlias;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5.treesql.execution.TreeSqlExecuteOptions;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItemType;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemService;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.datalayer.common.schema.view.ViewNames;
import com.e1c.g5rt.appengine.core.datalayer.common.schema.view.md.IViewMd;
import com.e1c.g5rt.appengine.core.datalayer.common.schema.view.md.fields.ViewField;
import com.e1c.g5rt.appengine.core.entity.common.EntityRecord;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.CodeAttributeMetadata;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.IAttributeMetadata;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityManager;
import com.e1c.g5rt.appengine.core.entity.runtime.EntityReader;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeComponent;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeId;
import com.e1c.g5rt.appengine.users.runtime.UserInfo;
import com.e1c.g5rt.appengine.users.runtime.UserService;
import com.e1c.g5rt.esb.api.Participant;
import com.e1c.g5rt.esb.api.PublicChannelDescription;
import com.e1c.g5rt.types.base.NullG5Type;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import java8.util.Maps;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runtime component that receives its executor and services by injection; the three process maps
 * below are filled on first use and kept for the life of the instance.
 */
@RuntimeComponent
public class EsbPublicChannelsTableWrapper {

    /**
     * Alias of the GroupNode column in the read query of buildParticipants; the select list and
     * row.getUuid both use it, so the two must stay equal.
     */
    private static final String groupNodeColumn = "group_node";
    /**
     * SLF4J pattern with two placeholders, filled with the view name and the row count returned by
     * executeDml.
     */
    private static final String deletedRecordsMessage = "Table {}: {} records deleted";

    private final ITreeSqlExecutor executor;
    private final UserService users;
    private final CatalogItemService catalogItems;
    private final IntegrationMetadataCache metadataCache;
    private final AccessControlService accessControl;
    private final EntityManager entities;
    /**
     * Process unique id mapped to its three view names; null until loadProcesses runs.
     */
    private Map<String, ProcessViews> processesById;
    /**
     * Source of the other two maps; a non-null value is the flag that loadProcesses checks so that
     * it runs only once.
     */
    private Map<ProcessTypeId, IIntegrationProcessRtMetadata> metadataByProcess;
    /**
     * Process unique id mapped to the item type of its participants catalog; only processes that
     * have a participants catalog get an entry, and removeParticipantChannel reads it to build an
     * item reference.
     */
    private Map<String, CatalogItemType> catalogByProcess;
    private final IRtMetadataProvider metadataProvider;
    private final EntityReader entityReader;

    /**
     * Only stores the collaborators; no query or metadata read happens until a method calls
     * loadProcesses.
     */
    @Inject
    public EsbPublicChannelsTableWrapper(
            ITreeSqlExecutor executor,
            UserService users,
            CatalogItemService catalogItems,
            AccessControlService accessControl,
            IntegrationMetadataCache metadataCache,
            EntityManager entities,
            IRtMetadataProvider metadataProvider,
            EntityReader entityReader
    ) {
        this.accessControl = accessControl;
        this.executor = executor;
        this.users = users;
        this.catalogItems = catalogItems;
        this.metadataCache = metadataCache;
        this.entities = entities;
        this.metadataProvider = metadataProvider;
        this.entityReader = entityReader;
    }

    /**
     * Lazily builds the three caches from metadataCache.getMetadataByProcessType().
     */
    private void loadProcesses() {
        // metadataByProcess is assigned first, so a non-null value means the caches are already
        // built and the method returns at once.
        if (metadataByProcess != null) {
            return;
        }

        metadataByProcess = metadataCache.getMetadataByProcessType();

        // Keyed by getUniqueId(); Collectors.toMap throws IllegalStateException when two process
        // types share a unique id. View names are copied as given, so participantsView can be
        // null, and the readers that check it skip such a process.
        processesById = metadataByProcess.entrySet().stream().collect(Collectors.toMap(
                e -> e.getKey().getUniqueId(),
                e -> new ProcessViews(
                        e.getValue().participantsView(),
                        e.getValue().participantGroupsView(),
                        e.getValue().participantChannelsView()
                )
        ));

        // Processes whose participantsCatalog() is null are filtered out before the catalog type
        // is read, since that call chain needs a catalog.
        catalogByProcess = metadataByProcess.entrySet().stream()
                .filter(e -> (e.getValue().participantsCatalog() != null))
                .collect(Collectors.toMap(
                        e -> e.getKey().getUniqueId(),
                        e -> e.getValue().participantsCatalog().getCatalogType().getItemType()
                ));
    }


    /**
     * Collects the channels and participants of one process into the caller's sets by running
     * buildParticipants on a one-entry map; the given sets are only added to, never cleared.
     */
    public void collectParticipants(String processId, Set<PublicChannelDescription> channels, Set<Participant> participants) {
        loadProcesses();
        Map<String, HashSet<Participant>> participantsByProcess = new HashMap<>();
        Map<String, Set<PublicChannelDescription>> channelsByProcess = new HashMap<>();
        // Local maps receive the results, so only this process's entries are copied out below.
        buildParticipants(ImmutableMap.of(processId, processesById.get(processId)), channelsByProcess, participantsByProcess);
        // getOrDefault with an empty set covers a process that has no participants view or no rows
        // and therefore leaves no entry.
        channels.addAll(channelsByProcess.getOrDefault(processId, new HashSet<>()));
        participants.addAll(participantsByProcess.getOrDefault(processId, new HashSet<>()));
    }

    /**
     * Runs buildParticipants for every cached process, writing straight into the caller's maps.
     * Channel sets are merged into existing ones, while participant sets for processes that have
     * participants are replaced.
     */
    public void collectAllParticipants(Map<String, Set<PublicChannelDescription>> channelsByProcess,
                                       Map<String, HashSet<Participant>> participantsByProcess) {
        loadProcesses();
        buildParticipants(processesById, channelsByProcess, participantsByProcess);
    }

    /**
     * For each process it queries the joined rows, groups them into participants keyed by catalog
     * item, and builds one channel description per distinct channel. After the loop it fills
     * properties for all processes in one pass and attaches them to the descriptions.
     */
    private void buildParticipants(
            Map<String, ProcessViews> processViews,
            Map<String, Set<PublicChannelDescription>> channelsByProcess,
            Map<String, HashSet<Participant>> participantsByProcess
    ) {
        // Both output maps are written to, so null is rejected up front; processViews itself is
        // not checked.
        G5Preconditions.checkArgumentNotNull(channelsByProcess);
        G5Preconditions.checkArgumentNotNull(participantsByProcess);

        // Process id, then participant id (the catalog item id), mapped to Participant; built
        // across all processes and handed to the property and attach steps after the loop.
        Map<String, Map<UUID, Participant>> participantsById = new HashMap<>();
        // Reused row buffer; it is cleared at the start of each process, so the rows of one
        // process never mix with the next.
        List<ChannelRow> data = new ArrayList<>();
        // Same keys as participantsById but mapped to the CatalogItem itself, which
        // fillParticipantProperties needs in order to query the catalog.
        Map<String, Map<UUID, CatalogItem>> itemsById = new HashMap<>();
        for (Map.Entry<String, ProcessViews> entry : processViews.entrySet()) {
            var views = entry.getValue();
            var processId = entry.getKey();

            data.clear();
            // A process without a participants view has no rows to read and adds nothing to any
            // map.
            if (views.participantsView == null) {
                continue;
            }

            // The inner join keeps only participants with at least one group row, and the left
            // join keeps group rows with no channel, which then give a null channel_node. Example:
            // participant P with group G1 holding channels C1 and C2, and group G2 holding none,
            // gives three rows: (G1,C1), (G1,C2) and (G2,null).
            var query =
                    ViewWithoutAlias
                            .view(LongNameUtil.fromQName(views.participantsView))
                            .as(t1())
                            .innerJoin(
                                    ViewWithoutAlias
                                            .view(LongNameUtil.fromQName(views.participantGroupsView))
                                            .as(t2()))
                            .on(t2().field("Parent").eq(t1().field("Id")))
                            .leftJoin(
                                    ViewWithoutAlias
                                            .view(LongNameUtil.fromQName(views.participantChannelsView))
                                            .as(t3())
                            ).on(t3().field("Parent").eq(t2().field("Id")));
            // Selects the catalog item, its code attribute, the user, the group node, the channel
            // node and the IsSource flag; try-with-resources closes the row set before grouping
            // starts.
            try (var rows = executor.executeQuery(QueryConstruct.selectQuery(
                    select(
                            t1().field("Item").as("item"),
                            t1().field("Item").attribute(CodeAttributeMetadata.CODE_ATTR_NAME.enName()).as("code"),
                            t1().field("User").as("user"),
                            t2().field("GroupNode").as(groupNodeColumn),
                            t3().field("Channel").as("channel_node"),
                            t3().field("IsSource").as("is_source")
                    ),
                    QueryConstruct.from(query)
            ))) {
                for (var row : rows) {
                    // A participant row without a user has no participant yet; reconciling drops its groups.
                    if (row.get("user") == NullG5Type.NullValue.INSTANCE) {
                        continue;
                    }
                    // Each kept row becomes a ChannelRow. Channel and isSource can be null for
                    // group rows from the left join, while groupNode is read with getUuid because
                    // every row comes through the inner join with a group row.
                    var channel = new ChannelRow();
                    channel.groupNode = row.getUuid(groupNodeColumn);
                    channel.channel = row.getUuidOrNull("channel_node");
                    channel.isSource = row.getBooleanOrNull("is_source");
                    channel.user = (User) row.get("user");
                    channel.item = (CatalogItem) row.get("item");
                    channel.code = row.getStringOrNull("code");
                    channel.processId = processId;
                    data.add(channel);
                }
            }


            // Now we have to group by participant and build Participant objects

            // 1. Build participant keys
            Map<ChannelRow, List<ChannelRow>> groups = data.stream()
                    .collect(Collectors.groupingBy(channelRow -> {
                        // The grouping key holds only item and processId, with every other field
                        // null, so all rows of one catalog item within a process form one
                        // participant, whatever its groups or channels.
                        var key = new ChannelRow();
                        key.item = channelRow.item;
                        key.processId = channelRow.processId;
                        return key;
                    }));

            // 2. Remove duplicates, add groups from all rows
            Map<ChannelRow, Participant> participantsMap = new HashMap<>();
            // Walks the rows in order and builds one Participant per key the first time the key is
            // seen; later rows with that key are skipped because groups.get(key) already covers
            // their group nodes.
            data.forEach(channelRow -> {
                var key = new ChannelRow();
                key.item = channelRow.item;
                key.processId = channelRow.processId;
                if (!participantsMap.containsKey(key)) {
                    // The Participant's user id comes from the user service lookup of the row's
                    // user, not from the row itself.
                    UserInfo userInfo = users.getUserInfo(channelRow.user.getId(), false);
                    // The participant id is the catalog item id, and the groups are every group
                    // node seen for this item, so in the example above G1 and G2 both land here.
                    // Properties start empty and are filled after the loop.
                    var participant = new Participant(
                            channelRow.item.getId(),
                            channelRow.code,
                            userInfo.getUserId(),
                            groups.get(key).stream().map(e -> e.groupNode).collect(Collectors.toSet()),
                    Collections.emptyMap());
                    participantsMap.put(key, participant);
                }
            });

            // 3. Return published channels, grouped by process
            for (var g : data.stream().collect(Collectors.groupingBy(e -> e.processId)).entrySet()) {
                // data holds only the rows of the current process, so this outer grouping yields a
                // single entry per iteration.
                var groupProcessId = g.getKey();
                // Rows without a channel are dropped. The key leaves out groupNode, so a channel
                // reached through several groups of the same participant gives one description: C1
                // under both G1 and G2 yields a single entry.
                for (var h : g.getValue().stream().filter(x -> x.channel != null).collect(Collectors.groupingBy(x -> {
                    var key = new ChannelRow();
                    key.item = x.item;
                    key.processId = x.processId;
                    key.code = x.code;
                    key.user = x.user;
                    key.isSource = x.isSource;
                    key.channel = x.channel;
                    return key;
                })).entrySet()) {
                    var k = h.getKey();
                    // Rebuilds the item-and-process key used in step 2, because the grouping key
                    // carries extra fields and would not match the keys of participantsMap.
                    var key = new ChannelRow();
                    key.processId = k.processId;
                    key.item = k.item;
                    // The description holds the Participant object from participantsMap, whose
                    // properties are still empty; attachParticipantsToChannels later swaps in a
                    // copy that has them.
                    var publicChannel = new PublicChannelDescription(
                            k.processId,
                            k.channel,
                            k.isSource,
                            participantsMap.get(key)
                    );
                    // The descriptions of the process accumulate in a set and join any that the
                    // caller's map already held for it.
                    channelsByProcess.putIfAbsent(groupProcessId, new HashSet<>());
                    channelsByProcess.get(groupProcessId).add(publicChannel);
                }
            }
            // Publishes this process's participants and their catalog items into the cross-process
            // maps, keyed by process and then by catalog item id.
            for (var p : participantsMap.entrySet()) {
                participantsById.computeIfAbsent(p.getKey().processId, k -> new HashMap<>())
                        .put(p.getValue().getId(), p.getValue());
                itemsById.computeIfAbsent(p.getKey().processId, k -> new HashMap<>())
                        .put(p.getValue().getId(), p.getKey().item);
            }

        }

        // Fill Participant.Properties
        fillParticipantProperties(participantsById, itemsById);
        // attach participants-with-Groups to channels
        attachParticipantsToChannels(participantsById, participantsByProcess, channelsByProcess);
    }

    /**
     * For each process that had participants, stores those participants (now with properties) as
     * the result, and rebuilds its channel descriptions so that each carries the property map of
     * the matching participant.
     */
    private void attachParticipantsToChannels(
            Map<String, Map<UUID, Participant>> participantsById,
            Map<String, HashSet<Participant>> participantsByProcess,
            Map<String, Set<PublicChannelDescription>> channelsByProcess) {
        for (var p : participantsById.entrySet()) {
            // put replaces any set the caller already had for this process.
            participantsByProcess.put(p.getKey(), new HashSet<>(p.getValue().values()));
            var processChannels = channelsByProcess.get(p.getKey());
            // A process can have participants but no channel rows; its participants are still
            // stored above.
            if (processChannels == null) {
                continue;
            }
            Set<PublicChannelDescription> newDescriptions = new HashSet<>(processChannels.size());
            for (PublicChannelDescription d : processChannels) {
                // The lookup uses the description's participant id, which is the catalog item id
                // used as the key in participantsById.
                Participant participant = p.getValue().get(d.getParticipant().getId());
                if (participant != null) {
                    // The new Participant keeps the id, code, user id and groups from the
                    // description and takes only the properties from the updated participant.
                    // setParticipantProperties replaced map entries with new objects, so the
                    // description's own participant still has empty properties.
                    newDescriptions.add(new PublicChannelDescription(
                            d.getProcessTypeId(),
                            d.getChannel1CNode(),
                            d.isSource(),
                            new Participant(
                                    d.getParticipant().getId(),
                                    d.getParticipant().getCode(),
                                    d.getParticipant().getUserId(),
                                    d.getParticipant().getGroups(),
                                    participant.getProperties()
                            )
                    ));
                } else {
                    // Without a matching participant the description is kept as it is.
                    newDescriptions.add(d);
                }
            }
            // replace swaps in the whole set; the key exists because processChannels was non-null.
            channelsByProcess.replace(p.getKey(), newDescriptions);
        }
    }

    /**
     * Reads the participants catalog once per catalog kind for the participants of all processes,
     * and stores on each participant a map from attribute id to value.
     */
    private void fillParticipantProperties(
            Map<String, Map<UUID, Participant>> participantsById,
            Map<String, Map<UUID, CatalogItem>> itemsById
    ) {
        // Maps each participants catalog kind to the entity metadata that lists its attributes;
        // putIfAbsent keeps the first metadata when several process types share a catalog kind.
        Map<CatalogKind, RuntimeEntityMetadata> attrMds = new HashMap<>();
        // The keys of getParticipantsCatalogMetadata() are used as process types to look up each
        // one's catalog kind in getMetadataByProcessType().
        for (var entry : metadataCache.getParticipantsCatalogMetadata().entrySet()) {
            attrMds.putIfAbsent(
                    metadataCache.getMetadataByProcessType()
                            .get(entry.getKey()).participantsCatalog(),
                    entry.getValue()
            );
        }

        // Create mapping between processType and catalogKind
        Map<String, CatalogKind> processCatalogKindMap = metadataCache.getMetadataByProcessType()
                .entrySet()
                .stream()
                .filter(e -> e.getValue().participantsCatalog() != null)
                .collect(Collectors.toMap(e -> e.getKey().getUniqueId(), v -> v.getValue().participantsCatalog()));

        // Create invert mapping catalogKind -> processTypeId
        Map<CatalogKind, Set<String>> kindProcessMap = new HashMap<>();
        // Inverts the process-to-kind map, because one catalog kind can serve several processes
        // and setParticipantProperties must update each of them. Example: processes A and B that
        // both use kind K give K -> {A, B}.
        for (Map.Entry<String, CatalogKind> processCatalogKind : processCatalogKindMap.entrySet()) {
            kindProcessMap.computeIfAbsent(processCatalogKind.getValue(), key -> new HashSet<>())
                    .add(processCatalogKind.getKey());
        }

        // Create map catalogKind -> catalogItems
        Map<CatalogKind, Set<CatalogItem>> kindCatalogItemsMap = new HashMap<>();
        // Gathers the catalog items of participants with at least one group, per catalog kind, so
        // each item is queried once even when it takes part in several processes.
        for (Map.Entry<String, Map<UUID, Participant>> participants : participantsById.entrySet()) {
            CatalogKind catalogKind = processCatalogKindMap.get(participants.getKey());
            Set<CatalogItem> catalogItems = participants.getValue().values()
                    .stream()
                    .filter(p -> !p.getGroups().isEmpty())
                    .map(p -> itemsById.get(participants.getKey()).get(p.getId()))
                    .collect(Collectors.toSet());
            // Kinds with no items are left out, so the loop below never runs a read with an empty
            // IN list.
            if (!catalogItems.isEmpty()) {
                kindCatalogItemsMap.computeIfAbsent(catalogKind, k -> new HashSet<>())
                        .addAll(catalogItems);
            }
        }

        for (Map.Entry<CatalogKind, Set<CatalogItem>> kindItems : kindCatalogItemsMap.entrySet()) {
            CatalogKind catalogKind = kindItems.getKey();
            // The catalog view must have exactly one key field, since Iterables.getOnlyElement
            // throws otherwise. Its name filters the read, and its qualified names read the item
            // back from each record.
            ViewField viewField = Iterables.getOnlyElement(((IViewMd) metadataProvider.getRtMetadata(ViewNames.forCatalog(catalogKind)))
                    .getViewHolder().getKeyFields());
            // Metadata of this kind's attributes, taken from the map built at the start; it
            // decides which properties each participant gets.
            RuntimeEntityMetadata attrsMd = attrMds.get(catalogKind);
            // Each catalog item becomes a constant expression in the IN list of the entity read.
            List<IExpression> items = kindItems.getValue().stream()
                    .distinct()
                    .map(Expressions::constant)
                    .collect(Collectors.toList());
            // One record comes back per matching catalog entity; a participant whose item has no
            // record keeps its empty properties.
            for (EntityRecord entity : entityReader.read(catalogKind, QueryConstruct.where(field(viewField.getName()).in(items)))) {
                // Keyed by attribute id, with one entry per attribute listed in the kind's
                // metadata.
                Map<UUID, Object> properties = new HashMap<>(attrsMd.properties().size());
                for (IAttributeMetadata property : attrsMd.properties()) {
                    properties.put(property.getId(), entity.getValue(property.getQNames()));
                }
                // The record's key field holds the CatalogItem, and its id equals the participant
                // id used in participantsById.
                UUID itemId = ((CatalogItem) entity.getValue(viewField.getQNames())).getId();
               // Every process served by this catalog kind gets the same property map object for
               // this item.
               setParticipantProperties(participantsById, kindProcessMap.get(catalogKind),
                    itemId, properties);
            }
        }


    }

    /**
     * Replaces the participant with the given id by a copy that carries mappedAttrValues, in every
     * listed process that has that participant; other processes and missing ids are skipped.
     */
    private static void setParticipantProperties(
            Map<String, Map<UUID, Participant>> participantsById,
            Set<String> processes,
            UUID participantId,
            Map<UUID, Object> mappedAttrValues
    ) {
        for (Map.Entry<String, Map<UUID, Participant>> entry : participantsById.entrySet()) {
            if (!processes.contains(entry.getKey())) {
                continue;
            }
            Participant participant = entry.getValue().get(participantId);
            if (participant == null) {
                continue;
            }
            // The Participant is rebuilt rather than changed, keeping its id, code, user id and
            // groups.
            participant = new Participant(
                    participant.getId(),
                    participant.getCode(),
                    participant.getUserId(),
                    participant.getGroups(),
                    mappedAttrValues
            );
            // replace only updates an existing key, which the null check above has already
            // confirmed.
            entry.getValue().replace(participantId, participant);
        }
    }

    /**
     * Deletes the channel rows for the description's channel node under every group of the
     * participant whose Item is the referenced catalog item; the description's groups and isSource
     * play no part.
     */
    public void removeParticipantChannel(PublicChannelDescription channel) {
        G5Preconditions.checkArgumentNotNull(channel);
        loadProcesses();

        // Views are looked up by the description's process type id, which uses the same unique-id
        // key as loadProcesses.
        var views = processesById.get(channel.getProcessTypeId());

        var tableParticipants = ViewWithoutAlias
                .view(LongNameUtil.fromQName(views.participantsView)).as(t1());
        var tableGroups = ViewWithoutAlias
                .view(LongNameUtil.fromQName(views.participantGroupsView)).as(t2());
        var tableChannels = ViewWithoutAlias
                .view(LongNameUtil.fromQName(views.participantChannelsView)).as(t3());

        // A description's participant id is the catalog item id, so it is turned back into a
        // CatalogItem reference of the process's participants catalog type to compare with the
        // Item column.
        CatalogItemType type = catalogByProcess.get(channel.getProcessTypeId());
        CatalogItem item = entities.getReference(type, channel.getParticipant().getId());

        // SELECT DISTINCT tableChannels.Id FROM tableParticipants
        // INNER JOIN tableGroups ON tableGroups.Parent = tableParticipants.Id
        // INNER JOIN tableChannels ON tableChannels.Parent = tableGroups.Id
        // WHERE (tableParticipants.Item = @Item AND tableChannels.Channel = @Channel)
        var query =
                tableParticipants
                        .innerJoin(tableGroups)
                        .on(t2().field("Parent").eq(t1().field("Id")))
                        .innerJoin(tableChannels)
                        .on(t3().field("Parent").eq(t2().field("Id")));
        // The select gives the ids of channel rows reached from participant through group to
        // channel; DISTINCT drops repeats, and the delete below uses it as its IN subquery.
        var select = selectQuery(
                selectDistinct(
                        t3().field("Id")
                ),
                QueryConstruct.from(query),
                where(
                        t1().field("Item").eq(namedParameter("Item"))
                                .and(t3().field("Channel").eq(namedParameter("Channel")))
                )
        );

        // DELETE FROM tableChannels WHERE Id in (select)
        DeleteStatement delete =
                QueryConstruct.delete(
                        QueryConstruct.from(
                                LongNameUtil.fromQName(views.participantChannelsView)
                        ),
                        where(
                                field("Id").in(select)
                        )
                );

        // Item and Channel are bound as named parameters of the nested select; the returned count
        // is only logged.
        int deleted = executor.executeDml(delete, HostParameterContainer.of("Item",
                item,
                "Channel", channel.getChannel1CNode()));
        LOG.debug(deletedRecordsMessage, views.participantChannelsView, deleted);
    }

    /**
     * Deletes every row of the process's channel view that has an id, which is what the IS NOT
     * NULL condition matches; group and participant rows stay.
     */
    void clearProcessChannels(String processId) {
        G5Preconditions.checkArgumentNotNull(processId);
        loadProcesses();

        var views = processesById.get(processId);
        // Unknown processes and processes without participant views are ignored here, unlike in
        // removeParticipantChannel.
        if (views == null || views.participantChannelsView == null) {
            return;
        }

        // DELETE FROM tableChannels WHERE notnull(Id)
        DeleteStatement delete =
                QueryConstruct.delete(
                        QueryConstruct.from(
                                LongNameUtil.fromQName(views.participantChannelsView)
                        ),
                        where(
                                field("Id").isNotNull()
                        )
                );
        // No host parameters are passed, since the condition has no named parameter.
        int deleted = executor.executeDml(delete);
        LOG.debug(deletedRecordsMessage, views.participantChannelsView, deleted);
    }

    /**
     * Deletes the channel rows of one process whose Id is in ids; an unknown process id does
     * nothing.
     */
    void deleteChannelsByIds(String processId, Set<UUID> ids) {
        G5Preconditions.checkArgumentNotNull(processId);
        loadProcesses();

        var views = processesById.get(processId);
        if (views == null) {
            return;
        }

        DeleteStatement delete =
                QueryConstruct.delete(
                        QueryConstruct.from(
                                LongNameUtil.fromQName(views.participantChannelsView)
                        ),
                        where(
                                field("Id").in(namedParameter(
                                        "IDS")
                                )
                        )
                );
        // The whole set is bound to the single IDS parameter used by the IN condition.
        int deleted = executor.executeDml(delete, HostParameterContainer.of("IDS",
                ids));

        LOG.debug(deletedRecordsMessage, views.participantChannelsView, deleted);
    }

    /**
     * Records that the described participant publishes a channel. It finds or inserts the
     * participant row by user, then for each group node finds or inserts the group row and a
     * channel row under it. It returns without writing when the user, the process type or the
     * catalog item for the code cannot be found.
     */
    public void addParticipantChannel(PublicChannelDescription channel) {
        G5Preconditions.checkArgumentNotNull(channel);
        loadProcesses();

        var views = processesById.get(channel.getProcessTypeId());
        User user;
        // The user lookup runs under accessControl.privileged(), which try-with-resources closes
        // before any row is written.
        try (var privileged = accessControl.privileged()) {
            user = users.findUser(channel.getParticipant().getUserId());
            if (user == null) {
                return;
            }
        }

        // Searches the metadata keys for the process type whose unique id matches, because
        // metadataByProcess is keyed by ProcessTypeId objects rather than strings.
        Optional<ProcessTypeId> processType = metadataByProcess.keySet().stream()
                .filter(e -> e.getUniqueId().equals(channel.getProcessTypeId()))
                .findAny();
        if (processType.isEmpty()) {
            return;
        }

        IIntegrationProcessRtMetadata metadata = metadataByProcess.get(processType.get());

        // The participant code from the description picks the catalog item within the process's
        // participants catalog item type.
        final CatalogItem item = catalogItems.findByCode(
                metadata.participantsCatalogItemType(),
                channel.getParticipant().getCode()
        );
        if (item == null) {
            return;
        }

        // 1. Find participant by user or insert if new
        UUID participantId = findOrInsert(
                LongNameUtil.fromQName(views.participantsView),
                "Id",
                QueryConstruct.field("User").eq(namedParameter("User")),
                HostParameterContainer.of("User", user),
                Maps.of("Id", UUID.randomUUID(),
                        "User", user,
                        "Item", item)
        );

        // With an empty group set only the participant row is written, and no channel row is
        // added.
        for (UUID groupNode : channel.getParticipant().getGroups()) {
            // 2. Find participant group (participantId, groupNode) or insert if new
            UUID groupId = findOrInsert(
                    LongNameUtil.fromQName(views.participantGroupsView),
                    "Id",
                    field("Parent").eq(namedParameter("Parent"))
                            .and(field("GroupNode").eq(namedParameter("GroupNode"))),
                    HostParameterContainer.of("Parent", participantId,
                            "GroupNode", groupNode),
                    Maps.of("Id", UUID.randomUUID(),
                            "Parent", participantId,
                            "GroupNode", groupNode)
            );

            // IsSource is written only when the channel row is new; an existing row for the same
            // group and channel keeps its stored flag, because findOrInsert returns on a match
            // without writing.
            Map<String, Object> insertValues = Maps.of("Id", UUID.randomUUID(),
                    "Parent", groupId,
                    "Channel", channel.getChannel1CNode(),
                    "IsSource", channel.isSource());
            // Matches by group and channel node, so adding the same channel twice leaves one row
            // per group; the returned id is not needed.
            findOrInsert(
                    LongNameUtil.fromQName(views.participantChannelsView),
                    "Id",
                    field("Parent").eq(namedParameter("Parent"))
                            .and(field("Channel").eq(namedParameter("Channel"))),
                    HostParameterContainer.of("Parent", groupId,
                            "Channel", channel.getChannel1CNode()),
                    insertValues
            );
        }
    }

    /**
     * Returns the pk of the first row of the table that matches the condition. When there is none,
     * it inserts insertValues and reads the pk back with the same query, throwing
     * IllegalStateException if that read still finds nothing.
     */
    private UUID findOrInsert(
            LongName table,
            String pk,
            IExpression condition,
            HostParameterContainer conditionParams,
            Map<String, Object> insertValues) {
        // One select statement is built and run up to twice, before and after the insert.
        var select = selectQuery(
                select(
                        field(pk)
                ),
                QueryConstruct.from(table),
                QueryConstruct.where(
                        condition
                )
        );

        // Both reads pass NO_CURSOR; this row set is closed before any insert.
        try (ITreeSqlRowSet rows = executor.executeQuery(select,
                conditionParams,
                TreeSqlExecuteOptions.NO_CURSOR)
        ) {
            // The loop returns on its first row, so with several matches the first row the query
            // yields is used.
            for (var row : rows) {
                return row.getUuid(pk);
            }
        }

        // INSERT INTO table (insertValues.keys) VALUES (insertValues.values)
        InsertValuesStatement insert = QueryConstruct.insert(
                QueryConstruct.into(table),
                columns(insertValues.keySet().stream().sorted().toArray(String[]::new)),
                parameters(insertValues.keySet().stream().sorted().toArray(String[]::new))
        );
        // Columns and parameter names both come from the same sorted key list, so each column is
        // fed by the parameter of the same name, whose value comes from insertValues. Example:
        // keys Id, User and Item give columns Id, Item, User with parameters Id, Item, User.
        executor.executeDml(insert, new HostParameterContainer(insertValues));
        LOG.debug("Table {}: 1 record inserted", table);

        // The pk is read back through the condition rather than taken from insertValues, so the
        // result comes from the stored row.
        try (ITreeSqlRowSet rows = executor.executeQuery(select,
                conditionParams,
                TreeSqlExecuteOptions.NO_CURSOR)) {
            for (var row : rows) {
                return row.getUuid(pk);
            }
        }

        // Reached when the inserted row does not match the condition on the second read.
        throw new IllegalStateException("No inserted record");
    }

    /**
     * Finds the participant row by item, user or both, and returns it only when exactly one row is
     * found and it agrees with every non-null argument; otherwise it returns null.
     */
    @Nullable
    public ParticipantRecord findParticipantRecord(String processId, @Nullable CatalogItem item,
                                                   @Nullable User user) {
        // Keyed by row id, so the size check below counts distinct participant rows.
        Map<UUID, ParticipantRecord> records = new HashMap<>();

        loadProcesses();
        // SELECT Id, Item, User FROM tableParticipants WHERE (Item = @Item OR User = @User)
        var views = processesById.get(processId);
        // A process without a participants view has no participant records.
        if (views.participantsView == null) {
            return null;
        }
        // The filter depends on which arguments are present; with both, rows matching either one
        // are read, so a conflict shows up as a second record.
        IExpression condition;
        HostParameterContainer conditionParams;
        if (item != null && user != null) {
            condition =
                    field("Item").eq(namedParameter("Item"))
                            .or(field("User").eq(namedParameter("User")));
            conditionParams = HostParameterContainer.of("Item", item,
                    "User", user);
        } else if (item != null) {
            condition =
                    field("Item").eq(namedParameter("Item"));
            conditionParams = HostParameterContainer.of("Item", item);
        } else if (user != null) {
            condition =
                    field("User").eq(namedParameter("User"));
            conditionParams = HostParameterContainer.of("User", user);
        } else {
            throw new IllegalStateException("both user and item null");
        }
        // Keeps the id of the last row read, which is the only one when exactly one record is
        // found.
        UUID lastId = null;
        try (var rows = executor.executeQuery(
                selectQuery(
                        select(
                                field("Id").as("id"),
                                field("Item").as("item"),
                                field("User").as("user")
                        ),
                        QueryConstruct.from(
                                ViewWithoutAlias.view(LongNameUtil.fromQName(views.participantsView)).getView()
                        ),
                        QueryConstruct.where(condition)
                ),
                conditionParams,
                TreeSqlExecuteOptions.NO_CURSOR)) {
            // A null User column is stored as a null user rather than as the null-value marker, so
            // the equality check below can compare it.
            for (var row : rows) {
                lastId = row.getUuid("id");
                records.put(lastId, new ParticipantRecord(
                        lastId,
                        (CatalogItem) row.get("item"),
                        row.get("user") == NullG5Type.NullValue.INSTANCE ? null : (User) row.get("user"),
                        views
                ));
            }
        }
        if (records.size() == 1) {
            // the single found record must match both the given user and item exactly
            ParticipantRecord p = records.get(lastId);
            if ((user == null || user.equals(p.user)) && (item == null || item.equals(p.item))) {
                return p;
            }
        }
        // No rows, several rows, or a single row that does not match all give null.
        return null;
    }

    /**
     * Returns the ids of the participant's group rows whose GroupNode is in groupNodes, reading
     * the group view stored in the record.
     */
    public Set<UUID> findGroupIds(ParticipantRecord participant, Set<UUID> groupNodes) {
        loadProcesses();

        // SELECT Id FROM table WHERE (Parent = @Parent AND GroupNode IN[groupNodes])
        var conditionParams = HostParameterContainer.of(
                "Parent", participant.id,
                "GroupNode", groupNodes
        );
        // Parent and the whole groupNodes set are both bound as named parameters; the set feeds
        // the IN condition.
        var select = selectQuery(
                select(
                        field("Id").as("id")
                ),
                QueryConstruct.from(
                        ViewWithoutAlias.view(LongNameUtil.fromQName(participant.tables.participantGroupsView)).getView()
                ),
                QueryConstruct.where(
                        field("Parent").eq(namedParameter("Parent"))
                                .and(field("GroupNode").in(namedParameter("GroupNode")))
                )
        );

        // Rows are collected inside the try, so the set is complete before the row set closes.
        try (var rows = executor.executeQuery(select,
                conditionParams,
                TreeSqlExecuteOptions.NO_CURSOR)) {
            Set<UUID> ids = new HashSet<>();
            for (var row : rows) {
                ids.add(row.getUuid("id"));
            }
            return ids;
        }
    }

    /**
     * Finds or inserts a participant row that matches both user and item; unlike
     * addParticipantChannel and insertParticipants, a row with the same user but another item does
     * not count as a match.
     */
    public void addParticipantRecord(String processId, CatalogItem item, User user) {
        loadProcesses();

        var views = processesById.get(processId);
        // The generated Id is used only when no row matches; the id found or inserted is not
        // returned.
        findOrInsert(
                LongNameUtil.fromQName(views.participantsView),
                "Id",
                field("User").eq(namedParameter("User"))
                        .and(field("Item").eq(namedParameter("Item"))),
                HostParameterContainer.of("User", user,
                        "Item", item),
                Maps.of("Id", UUID.randomUUID(),
                        "User", user,
                        "Item", item)
        );
    }

    /**
     * With keepGroups false it refuses to delete when the participant has any group row; with true
     * it deletes the participant's channel rows, then its group rows, then the participant row.
     */
    public void deleteParticipantRecord(ParticipantRecord participant, boolean keepGroups) {
        loadProcesses();

        // Aliased as t2 so that the group queries below can refer to t2 fields.
        var tableGroups = ViewWithoutAlias
                .view(LongNameUtil.fromQName(participant.tables.participantGroupsView)).as(t2());

        // fetch(1) limits the check to at most one row, which is enough to know whether any group
        // exists.
        if (!keepGroups) {
            // fail if the participant still has groups
            // SELECT tableGroups.Id FROM tableGroups tableGroups WHERE (tableGroups.Parent = participant id)
            try (var rows = executor.executeQuery(selectQuery(
                    select(
                            t2().field("Id")
                    ),
                    QueryConstruct.from(
                            tableGroups
                    ),
                    where(
                            t2().field("Parent").eq(participant.id)
                    )
            ).fetch(1))) {
                // Any row found means groups still refer to the participant, so
                // ReferenceViolationException is thrown before anything is deleted.
                for (var row : rows) {
                    throw new ReferenceViolationException();
                }
            }

            // DELETE FROM tableParticipants WHERE (Id = @Id)
            DeleteStatement delete = delete(
                    QueryConstruct.from(
                            LongNameUtil.fromQName(participant.tables.participantsView)
                    ),
                    where(
                            field("Id").eq(namedParameter("Id"))
                    )
            );
            // Only the participant row is removed here, since the check above found no group rows.
            int participants = executor.executeDml(delete, HostParameterContainer.of(
                    "Id", participant.id
            ));
            LOG.debug(deletedRecordsMessage, participant.tables.participantsView, participants);
        } else {
            // (SELECT Id FROM tableGroups tableGroups WHERE (tableGroups.Parent = @Parent))
            var select = selectQuery(
                    select(
                            t2().field("Id")
                    ),
                    QueryConstruct.from(
                            tableGroups
                    ),
                    where(
                            t2().field("Parent").eq(
                                    namedParameter("Parent")
                            )
                    )
            );

            // DELETE FROM tableChannels WHERE Parent in ...
            DeleteStatement deleteChannels = QueryConstruct.delete(
                    QueryConstruct.from(
                            LongNameUtil.fromQName(participant.tables.participantChannelsView)
                    ),
                    where(
                            field("Parent").in(select)
                    )
            );
            // Channels go first because the subquery finds them through the group rows' ids;
            // deleting the groups first would leave the subquery empty and the channel rows in
            // place.
            int channels = executor.executeDml(deleteChannels, HostParameterContainer.of(
                    "Parent", participant.id
            ));
            LOG.debug(deletedRecordsMessage, participant.tables.participantChannelsView, channels);

            DeleteStatement deleteGroups = delete(
                    QueryConstruct.from(
                            LongNameUtil.fromQName(participant.tables.participantGroupsView)
                    ),
                    where(
                            field("Parent").eq(namedParameter("Parent"))
                    )
            );
            // Group rows go next, before the participant row they point at.
            int groups = executor.executeDml(deleteGroups, HostParameterContainer.of(
                    "Parent", participant.id
            ));
            LOG.debug(deletedRecordsMessage, participant.tables.participantGroupsView, groups);

            // execute delete FROM tableParticipants WHERE Id = @Id
            DeleteStatement deleteParticipants = delete(
                    QueryConstruct.from(
                            LongNameUtil.fromQName(participant.tables.participantsView)
                    ),
                    where(
                            field("Id").eq(namedParameter("Id"))
                    )
            );
            // The participant row is deleted last, once nothing refers to it.
            int participants = executor.executeDml(deleteParticipants, HostParameterContainer.of(
                    "Id", participant.id
            ));
            LOG.debug(deletedRecordsMessage, participant.tables.participantsView, participants);
        }
    }

    /**
     * Returns the distinct catalog items of the process's participants that have a group row for
     * groupNode, or an empty set when none do.
     */
    public Set<CatalogItem> findParticipantItems(String processId, UUID groupNode) {
        loadProcesses();

        // SELECT DISTINCT tableParticipants.Item as item FROM
        //  tableParticipants tableParticipants
        // INNER JOIN tableGroups tableGroups ON
        //  ((tableGroups.Parent = tableParticipants.Id) AND (tableGroups.GroupNode = groupNode))

        Set<CatalogItem> items = new HashSet<>();

        var views = processesById.get(processId);

        // The group-node test sits in the join condition and compares with the given value
        // directly rather than through a named parameter, so the join itself keeps only matching
        // groups.
        var query =
                ViewWithoutAlias
                        .view(LongNameUtil.fromQName(views.participantsView))
                        .as(t1())
                        .innerJoin(
                        ViewWithoutAlias
                                .view(LongNameUtil.fromQName(views.participantGroupsView))
                                .as(t2())
                ).on(
                        t2().field("Parent").eq(t1().field("Id"))
                                .and(t2().field("GroupNode").eq(groupNode))
                );

        var select = selectQuery(
                selectDistinct(
                        t1().field("Item").as("item")
                ),

                QueryConstruct.from(query)

        );

        // Runs without host parameters, as no named parameter is used.
        try (var rows = executor.executeQuery(select)) {
            for (var row : rows) {
                items.add((CatalogItem) row.get("item"));
            }
        }

        return items;
    }

    /**
     * Deletes the given rows of the participant's group view; channel rows whose Parent is one of
     * these ids are not touched here.
     */
    public void deleteGroupRecords(ParticipantRecord participant, Set<UUID> groupIds) {
        loadProcesses();

        // DELETE FROM tableGroups WHERE Id IN (...)
        DeleteStatement delete =
                delete(
                        QueryConstruct.from(
                                LongNameUtil.fromQName(participant.tables.participantGroupsView)
                        ),
                        where(
                                field("Id").in(namedParameter(
                                        "Id")
                                )
                        )
                );
        // The id set is bound to the one Id parameter of the IN condition.
        int deleted = executor.executeDml(delete, HostParameterContainer.of("Id",
                groupIds));
        LOG.debug(deletedRecordsMessage, participant.tables.participantGroupsView, deleted);
    }

    /**
     * The same delete as deleteGroupRecords, but it resolves the group view from a process id; an
     * unknown process id does nothing.
     */
    void removeGroupRows(String processId, Set<UUID> ids) {
        G5Preconditions.checkArgumentNotNull(processId);
        loadProcesses();

        var views = processesById.get(processId);
        if (views == null) {
            return;
        }

        // DELETE FROM tableGroups WHERE Id IN (...)
        DeleteStatement delete =
                delete(
                        QueryConstruct.from(
                                LongNameUtil.fromQName(views.participantGroupsView)
                        ),
                        where(
                                field("Id").in(namedParameter(
                                        "Id")
                                )
                        )
                );
        int deleted = executor.executeDml(delete, HostParameterContainer.of("Id",
                ids));
        LOG.debug(deletedRecordsMessage, views.participantGroupsView, deleted);
    }

    /**
     * One group row: its id, its group node, and whether the left join found no user for its
     * parent; built by getGroupRows.
     */
    static final class GroupRecord {
        private final UUID id;
        private final UUID groupNode;
        /**
         * True when the parent participant row is absent or its User is null, since the left join
         * yields the null marker in both cases.
         */
        private final boolean userNull;

        public GroupRecord(UUID id, UUID groupNode, boolean userNull) {
            this.id = id;
            this.groupNode = groupNode;
            this.userNull = userNull;
        }

        public UUID getId() {
            return id;
        }

        public UUID getGroupNode() {
            return groupNode;
        }

        public boolean isUserNull() {
            return userNull;
        }

        /**
         * Equality and hash use all three fields; id and groupNode are dereferenced here, so both
         * must be non-null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GroupRecord that = (GroupRecord) o;
            return userNull == that.userNull && id.equals(that.id) && groupNode.equals(that.groupNode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, groupNode, userNull);
        }
    }

    /**
     * Every known process with participant views gets an entry, and it is empty when the process
     * has no group rows.
     */
    public Map<String, Set<GroupRecord>> getGroupRows() {
        loadProcesses();

        Map<String, Set<GroupRecord>> ret = new HashMap<>();
        for (var entry : processesById.entrySet()) {
            if (entry.getValue().participantsView == null) {
                continue;
            }
            // Left-joins group rows to participant rows on Parent, so group rows whose parent is
            // missing still appear, with a null User.
            SelectStatement selectStatement = QueryConstruct.selectQuery(
                    select(
                            T1.field("Id"),
                            T1.field("GroupNode"),
                            T2.field("User")
                    ),
                    QueryConstruct.from(
                            ViewWithoutAlias
                                    .view(LongNameUtil.fromQName(entry.getValue().participantGroupsView))
                                    .as(T1)
                            .leftJoin(
                                    ViewWithoutAlias
                                            .view(LongNameUtil.fromQName(entry.getValue().participantsView))
                                            .as(T2))
                            .on(T1.field("Parent").eq(T2.field("Id"))))
            );
            try (ITreeSqlRowSet rows = executor.executeQuery(selectStatement)) {
                Set<GroupRecord> groups = new HashSet<>();
                ret.put(entry.getKey(), groups);
                for (var row : rows) {
                    // User is only compared with the null marker, since only whether it is absent
                    // is kept.
                    groups.add(new GroupRecord(
                            row.getUuid("Id"),
                            row.getUuid("GroupNode"),
                            row.get("User") == NullG5Type.NullValue.INSTANCE
                    ));
                }
            }
        }
        return ret;
    }

    /**
     * One channel row of a process: its id, and whether no group row matches its Parent; built by
     * getParticipantRows.
     */
    static final class ParticipantRow {
        private final UUID id;
        /**
         * True when the left join found no group row whose Id equals the channel row's Parent.
         */
        private final boolean groupsRowMissing;

        public ParticipantRow(UUID id, boolean groupsRowMissing) {
            this.id = id;
            this.groupsRowMissing = groupsRowMissing;
        }

        public UUID getId() {
            return id;
        }

        public boolean isGroupsRowMissing() {
            return groupsRowMissing;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ParticipantRow that = (ParticipantRow) o;
            return groupsRowMissing == that.groupsRowMissing
                    && Objects.equals(id, that.id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, groupsRowMissing);
        }
    }

    /**
     * For each process with a participants view, lists its channel rows, each flagged when its
     * parent group row is missing; each such process gets an entry, even with no rows.
     */
    Map<String, Set<ParticipantRow>> getParticipantRows() {
        loadProcesses();

        Map<String, Set<ParticipantRow>> ret = new HashMap<>();
        for (var entry : processesById.entrySet()) {
            if (entry.getValue().participantsView == null) {
                continue;
            }
            // The channel view, aliased T1, is left-joined to the group view T2 on the channel's
            // Parent, so channel rows without a group stay in the result with a null group id.
            SelectStatement selectStatement = QueryConstruct.selectQuery(
                    select(
                            T1.field("Id").as("ID"),
                            T2.field("Id").as("PARTICIPANT_GROUPS_TABLE_ID")
                    ),
                    QueryConstruct.from(
                            ViewWithoutAlias
                                    .view(LongNameUtil.fromQName(entry.getValue().participantChannelsView))
                                    .as(T1)
                            .leftJoin(
                                    ViewWithoutAlias
                                            .view(LongNameUtil.fromQName(entry.getValue().participantGroupsView))
                                            .as(T2))
                            .on(T2.field("Id").eq(T1.field("Parent"))))
            );
            try (ITreeSqlRowSet rows = executor.executeQuery(selectStatement)) {
                Set<ParticipantRow> channels = new HashSet<>();
                ret.put(entry.getKey(), channels);
                for (var row : rows) {
                    // Only the null-marker test is needed for the group id; its value is not kept.
                    channels.add(new ParticipantRow(
                            row.getUuid("ID"),
                            row.get("PARTICIPANT_GROUPS_TABLE_ID") == NullG5Type.NullValue.INSTANCE
                    ));
                }
            }
        }
        return ret;
    }


    /**
     * Writes participant and group rows for each given participant of a process, matching
     * participants by user as addParticipantChannel does; no channel rows are written. Unlike that
     * method, a missing process, user or catalog item throws IllegalStateException.
     */
    public void insertParticipants(String processId, Set<Participant> participants) {
        loadProcesses();
        var views = processesById.get(processId);
        // The process type is resolved before any participant is handled.
        Optional<ProcessTypeId> processType = metadataByProcess.keySet().stream()
                .filter(e -> e.getUniqueId().equals(processId))
                .findAny();
        if (processType.isEmpty()) {
            throw new IllegalStateException("Process not found. ProcessId="+processId);
        }
        IIntegrationProcessRtMetadata metadata = metadataByProcess.get(processType.get());
        for (final Participant p : participants) {
            // Looked up without the privileged block that addParticipantChannel uses.
            User user = users.findUser(p.getUserId());
            if (user == null) {
                throw new IllegalStateException("User not found. ProcessId="+processId+", userId="+p.getUserId());
            }
            final CatalogItem item = catalogItems.findByCode(
                    metadata.participantsCatalogItemType(),
                    p.getCode()
            );
            if (item == null) {
                throw new IllegalStateException(
                        "Participant not found. ProcessId="+processId+", participantCode="+p.getCode());
            }
            // An existing row for this user is reused even when its Item differs from the item
            // found by code.
            UUID participantId = findOrInsert(
                    LongNameUtil.fromQName(views.participantsView),
                    "Id",
                    field("User").eq(namedParameter("User")),
                    HostParameterContainer.of("User", user),
                    Maps.of("Id", UUID.randomUUID(),
                            "User", user,
                            "Item", item)
            );

            // Each group node gets a group row under the participant; nodes that are already
            // present are found and left as they are.
            for (UUID groupNode : p.getGroups()) {
                // 2. Find participant group (participantId, groupNode) or insert if new
                findOrInsert(
                        LongNameUtil.fromQName(views.participantGroupsView),
                        "Id",
                        field("Parent").eq(namedParameter("Parent"))
                                .and(field("GroupNode").eq(namedParameter("GroupNode"))),
                        HostParameterContainer.of("Parent", participantId,
                                "GroupNode", groupNode),
                        Maps.of("Id", UUID.randomUUID(),
                                "Parent", participantId,
                                "GroupNode", groupNode)
                );
            }

        }
    }

    /**
     * Auxiliary object with view names related to one process type.
     */
    private static final class ProcessViews {
        /**
         * Can be null for a process; buildParticipants, findParticipantRecord, getGroupRows and
         * getParticipantRows check it. Rows of the group and channel views point to participant
         * and group ids through their Parent column.
         */
        private final QName participantsView;
        private final QName participantGroupsView;
        private final QName participantChannelsView;

        ProcessViews(QName participantsView,
                     QName participantGroupsView,
                     QName participantChannelsView) {
            this.participantsView = participantsView;
            this.participantGroupsView = participantGroupsView;
            this.participantChannelsView = participantChannelsView;
        }

    }

    /**
     * Participant row returned by findParticipantRecord; it carries the views of its process, so
     * findGroupIds, deleteParticipantRecord and deleteGroupRecords need no process id. Only this
     * class can create one, through the private constructor.
     */
    public final static class ParticipantRecord {
        private final CatalogItem item;
        private final User user;
        private final UUID id;
        /**
         * View names of the record's process, used to reach its group and channel views.
         */
        private final ProcessViews tables;

        private ParticipantRecord(UUID id, CatalogItem item, User user,
                                  ProcessViews tables) {
            this.item = item;
            this.user = user;
            this.id = id;
            this.tables = tables;
        }

        public CatalogItem getItem() {
            return item;
        }

        public User getUser() {
            return user;
        }

        /**
         * Two records are equal when their row ids are equal, whatever item, user or views they
         * hold.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ParticipantRecord other = (ParticipantRecord) o;
            return com.google.common.base.Objects.equal(this.id, other.id);
        }

        @Override
        public int hashCode() {
            return com.google.common.base.Objects.hashCode(id);
        }

    }

    /**
     * Mutable holder that serves both as one row of the read in buildParticipants and as a
     * grouping key with some fields left null.
     */
    private static final class ChannelRow {
        UUID groupNode;
        UUID channel;
        Boolean isSource;
        String processId;
        User user;
        CatalogItem item;
        String code;

        /**
         * isSource takes no part in equals or hashCode, so keys that differ only in that flag are
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChannelRow that = (ChannelRow) o;
            if (!Objects.equals(groupNode, that.groupNode)) return false;
            if (!Objects.equals(channel, that.channel)) return false;
            if (!Objects.equals(processId, that.processId)) return false;
            if (!Objects.equals(user, that.user)) return false;
            if (!Objects.equals(item, that.item)) return false;
            return Objects.equals(code, that.code);
        }

        /**
         * Hashes the same six fields as equals, using 0 for null ones.
         */
        @Override
        public int hashCode() {
            int result = groupNode != null ? groupNode.hashCode() : 0;
            result = 31 * result + (channel != null ? channel.hashCode() : 0);
            result = 31 * result + (processId != null ? processId.hashCode() : 0);
            result = 31 * result + (user != null ? user.hashCode() : 0);
            result = 31 * result + (item != null ? item.hashCode() : 0);
            result = 31 * result + (code != null ? code.hashCode() : 0);
            return result;
        }
    }

    /**
     * Used for the debug lines written after deletes and inserts.
     */
    private static final Logger LOG = LoggerFactory.getLogger(EsbPublicChannelsTableWrapper.class);

    /**
     * Thrown by deleteParticipantRecord when keepGroups is false and group rows still refer to the
     * participant.
     */
    public static class ReferenceViolationException extends RuntimeException {
    }

}
