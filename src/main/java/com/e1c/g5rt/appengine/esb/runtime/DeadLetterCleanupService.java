/*
 * Manages integration processes and the channel tables that belong to them. Each lookup rebuilds
 * IntegrationProcessRuntime objects from cached process metadata and the stored process records.
 * Participant changes pass through resolveParticipant and applyParticipants, or through
 * computeSchemeUpdate and applySchemeUpdate, which rewrite the private and public channel tables.
 * Undelivered messages are stored as a blob plus a record with a shared expiry deadline, and
 * cleanupDeadLetterChannels later purges the expired ones. Two memoized per-scheme maps, one of
 * metrics services and one of undelivered message stores, are shared by every method.
 * updateParticipantCode and updateParticipantUser must be called inside an active transaction.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlSession;
import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.binary.BlobStorage;
import com.e1c.g5rt.appengine.core.commons.ClockProvider;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockingProvider;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockingService;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.runtime.LockHandle;
import com.e1c.g5rt.appengine.core.lock.runtime.LockProvider;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.core.runtime.api.InternalComponent;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;
import com.e1c.g5rt.appengine.catalog.common.CatalogFields;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemRuntime;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogProvider;
import com.e1c.g5rt.appengine.esb.common.EsbLog;
import com.e1c.g5rt.appengine.esb.common.ProcessParameter;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.types.DeliveryErrorReason;
import com.e1c.g5rt.appengine.esb.common.types.EsbTypes;
import com.e1c.g5rt.appengine.esb.common.types.IntegrationProcessState;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeId;
import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;
import com.e1c.g5rt.appengine.esb.runtime.internal.ChannelTableUpdater;
import com.e1c.g5rt.appengine.esb.runtime.internal.ChannelsReconciler;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPrivateChannelsTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbProcessesTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapper.ParticipantRecord;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapper.ReferenceViolationException;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCache;
import com.e1c.g5rt.appengine.esb.runtime.internal.MetricsService;
import com.e1c.g5rt.appengine.esb.runtime.internal.UndeliveredMessageStore;
import com.e1c.g5rt.appengine.esb.runtime.internal.serialization.ParameterSerializationHelper;
import com.e1c.g5rt.appengine.users.runtime.UserInfo;
import com.e1c.g5rt.appengine.users.runtime.UserService;
import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.blobstorage.api.BlobProperties;
import com.e1c.g5rt.esb.api.EsbUndeliveredMessage;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.IntegrationProcessRuntimeInfo;
import com.e1c.g5rt.esb.api.IntegrationProcessStartupInfo;
import com.e1c.g5rt.esb.api.Participant;
import com.e1c.g5rt.esb.api.PrivateChannelDescription;
import com.e1c.g5rt.esb.api.ProcessStartInfo;
import com.e1c.g5rt.esb.api.PublicChannelDescription;
import com.e1c.g5rt.esb.api.SchemeUpdateResults;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.esb.api.metric.MeasurementPeriod;
import com.e1c.g5rt.esb.api.nodes.Channel1CDestination;
import com.e1c.g5rt.esb.api.nodes.Channel1CSource;
import com.e1c.g5rt.esb.api.nodes.GroupLink;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.nodes.ParticipantsGroup;
import com.e1c.g5rt.esb.api.nodes.Scheme;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.iface.IG5Iterable;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.threeten.bp.Instant;

/**
 * Iterating over this manager yields freshly built process runtimes, so the result reflects the
 * process table at the time of the call.
 */
@InternalComponent
public final class DeadLetterCleanupService
        implements IG5Iterable<IntegrationProcessRuntime>
{
    private final TransactionManager transactions;
    private final CryptoKeyProvider runtime;
    private final EsbEndpoint processUpdater;
    private final EsbProcessesTableWrapper processStore;
    private final EsbPublicChannelsTableWrapper publicChannels;
    private final EsbPrivateChannelsTableWrapper privateChannels;
    private final CatalogProvider catalogRuntime;
    private final EntityLockingProvider entityLocks;
    private final EntityLockingService entityLocking;
    private final LockProvider lockRuntime;
    private final IEventLog eventLog;
    private final AccessControlService accessControl;
    private final IntegrationMetadataCache metadataRegistry;
    /**
     * Reads a catalog item's description as text; used only to name an item in the "participant in
     * use" error.
     */
    private final Function<CatalogItemRuntime, String> participantNames;
    /**
     * Maps a participant's user to user info for the same error message; the false flag is passed
     * through unchanged.
     */
    private final Function<User, UserInfo> usersLookup;
    private final IRtMetadataProvider rtMetadataProvider;
    private final IStructureLayoutExProvider layoutProvider;

    private final ITreeSqlExecutor treeSqlExecutor;
    private final BlobStorage blobStorage;
    private final BinaryStorage binaryStorage;
    private final ClockProvider clock;

    /**
     * Keyed by scheme id; built lazily on first access and then reused for the lifetime of this
     * object.
     */
    private final Supplier<Map<UUID, MetricsService>> metricsByScheme;
    /**
     * Keyed by scheme id like metricsByScheme. It is shared by loadProcesses,
     * storeUndeliveredMessage and cleanupDeadLetterChannels, so they all see the same store
     * instances.
     */
    private final Supplier<Map<UUID, UndeliveredMessageStore>> deadLetterChannelsByScheme;

    @Inject
    public DeadLetterCleanupService(
            ITreeSqlExecutor treeSqlExecutor,
            TransactionManager transactions,
            CryptoKeyProvider runtime,
            EsbEndpoint processUpdater,
            UserService userService,
            EsbPublicChannelsTableWrapper publicChannelsWrapper,
            CatalogProvider catalogRuntime,
            EntityLockingProvider entityLockManager,
            EntityLockingService entityLockingService,
            LockProvider lockRuntime,
            IEventLog eventLog,
            AccessControlService accessControlService,
            IntegrationMetadataCache metadataRegistry,
            BlobStorage blobStorage,
            BinaryStorage binaryStorage,
            ClockProvider clock,
            IRtMetadataProvider rtMetadataProvider,
            IStructureLayoutExProvider layoutProvider)
    {
        this.transactions = transactions;
        this.runtime = runtime;
        this.processUpdater = processUpdater;
        this.treeSqlExecutor = treeSqlExecutor;
        processStore = new EsbProcessesTableWrapper(treeSqlExecutor);
        publicChannels = publicChannelsWrapper;
        privateChannels = new EsbPrivateChannelsTableWrapper(treeSqlExecutor);
        this.catalogRuntime = catalogRuntime;
        entityLocks = entityLockManager;
        entityLocking = entityLockingService;
        this.lockRuntime = lockRuntime;
        this.eventLog = eventLog;
        this.accessControl = accessControlService;
        this.metadataRegistry = metadataRegistry;
        this.rtMetadataProvider = rtMetadataProvider;
        this.layoutProvider = layoutProvider;
        participantNames = p -> p.getValue(CatalogFields.DESCRIPTION).toString();
        usersLookup = u -> userService.getUserInfo(u.getId(), false);
        this.blobStorage = blobStorage;
        this.binaryStorage = binaryStorage;
        this.clock = clock;

        // Suppliers.memoize runs the builder only on the first get(). Metadata registered after
        // that first call is not picked up by these maps.
        metricsByScheme = Suppliers.memoize(this::buildMetricsServices);
        deadLetterChannelsByScheme = Suppliers.memoize(this::buildDeadLetterChannels);
    }

    /**
     * Creates one undelivered-message store per process type, keyed by its scheme id.
     * Collectors.toUnmodifiableMap throws IllegalStateException if two process types report the
     * same scheme id.
     */
    private Map<UUID, UndeliveredMessageStore> buildDeadLetterChannels()
    {
        return metadataRegistry.getMetadataByProcessType().values().stream()
                .collect(Collectors.toUnmodifiableMap(
                        rt -> rt.scheme().getId(),
                        rt -> new UndeliveredMessageStore(treeSqlExecutor,
                                blobStorage,
                                clock,
                                rt.undeliveredMessagesView(),
                                rt.undeliveredMessagesParametersView()))
                );
    }

    /**
     * Creates one metrics service per process type, keyed by scheme id. Duplicate scheme ids fail
     * here in the same way as in buildDeadLetterChannels.
     */
    private Map<UUID, MetricsService> buildMetricsServices()
    {
        return metadataRegistry.getMetadataByProcessType().values().stream()
                .collect(Collectors.toUnmodifiableMap(
                        rt -> rt.scheme().getId(),
                        rt -> new MetricsService(transactions, treeSqlExecutor, rt))
                );
    }

    /**
     * Joins the metadata of each known process type with its stored record and builds a runtime
     * for each pair. Example: the metadata holds types A and B but the table holds only A, so one
     * runtime (A) is returned. The result is the values view of a HashMap, so callers get no
     * defined order.
     */
    private Collection<IntegrationProcessRuntime> loadProcesses()
    {
        final Map<ProcessTypeId, IIntegrationProcessRtMetadata> processTypes =
                metadataRegistry.getMetadataByProcessType();

        final Map<String, IntegrationProcessRuntime> processes = new HashMap<>(processTypes.size());
        Map<String, EsbProcessesTableWrapper.ProcessRecord> storedStates = this.processStore.getProcesses();
        for (Map.Entry<ProcessTypeId, IIntegrationProcessRtMetadata> metadataEntry : processTypes.entrySet()) {
            // Stored records are looked up by the type's unique id. A type that has never been
            // saved has no runtime at all; it is not built with defaults.
            final EsbProcessesTableWrapper.ProcessRecord processState = storedStates.get(metadataEntry.getKey().getUniqueId());
            if (processState == null) {
                continue;
            }

            final Map<String, ProcessParameter> params = ParameterSerializationHelper.parseParameters(processState.getParams());
            // Only the stored started flag decides the state: true gives STARTED and anything else
            // gives STOPPED.
            IntegrationProcessState state = IntegrationProcessState.STOPPED;
            if (processState.isStarted()) {
                state = IntegrationProcessState.STARTED;
            }

            // Both lookups use the scheme id that the memoized maps were keyed by when they were
            // built.
            MetricsService metricService = metricsByScheme.get().get(metadataEntry.getValue().scheme().getId());
            UndeliveredMessageStore undeliveredMessageStore =
                    deadLetterChannelsByScheme.get().get(metadataEntry.getValue().scheme().getId());

            IIntegrationProcessRtMetadata metadata = metadataEntry.getValue();

            // The participants catalog metadata and its structure layout are both resolved from
            // the catalog item type declared in the process metadata.
            RuntimeEntityMetadata participantsCatalog = (RuntimeEntityMetadata)
                    rtMetadataProvider.getRtMetadata(
                            RuntimeEntityMetadata.MD_KEY.forType(metadata.participantsCatalogItemType()));

            IStructureLayoutEx participantsCatalogLayout = layoutProvider.getLayout(metadata.participantsCatalogItemType());

            IntegrationProcessRuntime processRuntime = new IntegrationProcessRuntime(
                    metadataEntry.getKey(),
                    this,
                    metadataEntry.getValue(),
                    transactions,
                    blobStorage,
                    binaryStorage,
                    runtime,
                    processUpdater,
                    eventLog,
                    publicChannels,
                    privateChannels,
                    catalogRuntime,
                    accessControl,
                    entityLocks,
                    entityLocking,
                    participantNames,
                    usersLookup,
                    metricService,
                    undeliveredMessageStore,
                    params,
                    state,
                    processState.isRegisterDelivery(),
                    participantsCatalog,
                    participantsCatalogLayout,
                    processState.getRepeatDeliveryMaxCount(),
                    processState.getUndeliveredMessageKeepingDuration()
            );
            // Keyed by unique id, so if two metadata entries share an id, the later one overwrites
            // the earlier.
            processes.put(metadataEntry.getKey().getUniqueId(), processRuntime);
        }
        return processes.values();
    }

    @Nonnull
    @Override
    public IG5Type getG5Type()
    {
        // Reports the platform type under which this manager is exposed.
        return EsbTypes.INTEGRATION_PROCESSES_MANAGER;
    }

    @Nonnull
    @Override
    public Iterator<IntegrationProcessRuntime> iterator()
    {
        // Each call reloads all processes from storage rather than iterating over a cached list.
        return loadProcesses().iterator();
    }

    @Nullable
    public IntegrationProcessRuntime findProcess(String processId)
    {
        // Linear search over a fresh load. Returns null when no process has this unique id.
        return loadProcesses().stream()
                .filter(p -> p.getUniqueId().equals(processId))
                .findFirst()
                .orElse(null);
    }
    
    /**
     * Takes an exclusive lock in the integration-process namespace keyed by the given string.
     * Within this class it is called with the process full name, and the caller must close the
     * returned handle.
     */
    LockHandle lockProcess(String processId)
    {
        return lockRuntime.lock(
                "IntegrationProcessesManager",
                "IntegrationProcess",
                processId, LockMode.EXCLUSIVE);
    }

    /**
     * Serializes changes to one participants catalog by taking an exclusive lock keyed by the
     * catalog kind's qualified name.
     */
    public LockHandle lockParticipantsCatalog(@Nullable CatalogKind kind)
    {
        // A process without a participants catalog has nothing to lock; try-with-resources skips
        // a null handle.
        if (kind == null) {
            return null;
        }
        return lockRuntime.lock(
                "IntegrationProcessParticipantsCatalog",
                "ParticipantsCatalog",
                kind.getQNames().getFullNameInDefault(),
                LockMode.EXCLUSIVE);
    }

    /**
     * Persists the process parameters, the delivery settings and the started flag in a separate
     * transaction. The participants catalog id is stored as null when the metadata declares no
     * catalog. Only STARTED maps to true; every other state is saved as stopped.
     */
    void saveProcessState(IntegrationProcessRuntime process, IntegrationProcessState state)
    {
        try (Transaction t = transactions.beginTransaction()) {

            EsbProcessesTableWrapper.ProcessRecord ps = new EsbProcessesTableWrapper.ProcessRecord(
                    process.getUniqueId(),
                    process.getMetadata().participantsCatalog() == null ? null : process.getMetadata().participantsCatalog().getUniqueId(),
                    state == IntegrationProcessState.STARTED,
                    ParameterSerializationHelper.serializeParameters(process.getParameters()),
                    process.isRegisterDeliveryOn(),
                    process.getRepeatDeliveryMaxCount(),
                    process.getUndeliveredMessageKeepingDuration()
            );

            processStore.updateProcess(ps);
            t.commit();
        }
    }
    
    /**
     * Applies a runtime state reported for a process. Reports about process types that this
     * manager cannot find are ignored.
     */
    public void updateProcessState(IntegrationProcessRuntimeInfo psi)
    {
        IntegrationProcessRuntime process = findProcess(psi.getStartupInfo().getProcessTypeId());
        if (process == null) {
            return;
        }
        // Converts the reported runtime state to the local enum before saving it.
        saveProcessState(process, IntegrationProcessState.fromEsbProcessState(psi.getRuntimeState()));
    }

    public ProcessStartInfo[] getProcessStartInfos()
    {
        // The always-true filter includes every loaded process.
        return buildStartInfos(process -> true);
    }

    /**
     * Reads the channel tables once and then builds one start info per process that passes the
     * filter. A process with no rows gets empty channel and participant sets instead of null.
     */
    private ProcessStartInfo[] buildStartInfos(Predicate<IntegrationProcessRuntime> filter)
    {
        Collection<ProcessStartInfo> result = new ArrayList<>();

        Map<String, Set<PrivateChannelDescription>> privateChannels =
                this.privateChannels.getChannelsByProcess();

        Map<String, Set<PublicChannelDescription>> publicChannels =
                new HashMap<>();

        Map<String, HashSet<Participant>> participants =
                new HashMap<>();

        // Fills both maps as output parameters, keyed by process unique id: public channel
        // descriptions go into the first and participants into the second.
        this.publicChannels.collectAllParticipants(publicChannels, participants);

        loadProcesses().stream()
                .filter(filter)
                .map(p -> {
                    Set<PrivateChannelDescription> processPrivateChannels =
                            privateChannels.getOrDefault(p.getUniqueId(), new HashSet<>());
                    Set<PublicChannelDescription> processPublicChannels =
                            publicChannels.getOrDefault(p.getUniqueId(), new HashSet<>());

                    Set<Participant> processParticipants =
                            participants.getOrDefault(p.getUniqueId(), new HashSet<>());

                    // The startup info is built with the application id, so every start info
                    // refers to this application.
                    IntegrationProcessStartupInfo startupInfo =
                            p.createStartupInfo(runtime.getApplicationId());

                    return new ProcessStartInfo(
                            startupInfo,
                            processPrivateChannels,
                            processPublicChannels,
                            processParticipants,
                            p.isRegisterDeliveryOn(),
                            p.getRepeatDeliveryMaxCount(),
                            p.getUndeliveredMessageKeepingDuration()
                    );
                })
                .forEach(result::add);

        return result.toArray(new ProcessStartInfo[0]);
    }
    
    public void synchronizeChannels()
    {
        // Delegates reconciliation of the public channel table against the current set of
        // processes.
        new ChannelsReconciler(publicChannels, loadProcesses()).reconcile();
    }

    /**
     * Finds the stored participant record for exactly one source. The source is either a loaded
     * item or an item reference, optionally combined with a user, or a user alone. If all three
     * are null, or if both item forms are given, it throws. It returns null when no record
     * matches.
     */
    @Nullable
    ParticipantRecord resolveParticipant(
            IntegrationProcessRuntime process,
            @Nullable CatalogItemRuntime participantItem,
            @Nullable CatalogItem participant,
            @Nullable User participantUser,
            boolean checkModified)
    {
        CatalogItem item = null;
        if (participantItem == null && participant == null && participantUser == null) {
            throw new IllegalStateException("Participant undefined");
        }
        if (participantItem != null) {

            if (participant != null) {
                throw new IllegalStateException("Participant undefined");
            }
            // When checkModified is set, an item with unsaved changes or a deletion mark is
            // rejected, so records are never matched against an item state that has not been
            // saved.
            if (checkModified && (participantItem.isModified() || participantItem.isMarkedForDeletion()))
            {
                throw new IntegrationBusException(
                        IMessageList.INSTANCE.cannotUseModifiedItem());
            }
            // A loaded item contributes its own reference, so the record lookup uses the same key
            // as for a plain reference.
            item = participantItem.getItem();
        } else if (participant != null) {

            // The item is looked up under privileged access so that the existence and modification
            // checks do not depend on the caller's rights.
            try (AccessControlSession as = accessControl.privileged()) {
                CatalogItemRuntime ci = catalogRuntime.findItem(
                        participant,
                        false);
                if (ci == null) {
                    throw new IntegrationBusException(
                            IMessageList.INSTANCE.unknownParticipant());
                }
                if (checkModified && (ci.isModified() || ci.isMarkedForDeletion())) {
                    throw new IntegrationBusException(
                            IMessageList.INSTANCE.cannotUseModifiedItem());
                }
                item = participant;
            }
        }

        // When only a user was given, the item is null here and the match relies on the user
        // alone.
        return publicChannels.findParticipantRecord(
                process.getUniqueId(),
                item,
                participantUser);
    }



    /**
     * Changes the code of one participant item in every process that has public channels for it,
     * then recomputes and applies that process's channel changes. Equal codes, including two
     * nulls, return immediately. Channel rows are written through applySchemeUpdate without a
     * transaction of their own, which is why an active one is required.
     */
    public void updateParticipantCode(UUID item, @Nullable String oldCode, String newCode)
    {
        if (Objects.equals(oldCode, newCode)) {
            return;
        }
        if (! transactions.isActive()) {
            throw new IllegalStateException("Transaction should be started before call");
        }

        Map<String, Set<PrivateChannelDescription>> privateChannels = this.privateChannels.getChannelsByProcess();

        Map<String, Set<PublicChannelDescription>> publicChannelsByProcess = new HashMap<>();
        Map<String, HashSet<Participant>> participantsByProcess = new HashMap<>();
        this.publicChannels.collectAllParticipants(publicChannelsByProcess, participantsByProcess);

        // Collects all public channel descriptions whose participant id is the changed item. If
        // there are none, no process is affected and the method returns.
        Set<PublicChannelDescription> allParticipants = publicChannelsByProcess.values()
                .stream()
                .flatMap(Collection::stream)
                .filter(p -> {
                    return p.getParticipant().getId().equals(item);
                })
                .collect(Collectors.toSet());
        if (allParticipants.isEmpty()) {
            return;
        }

        Set<String> affectedProcesses = allParticipants.stream()
                .map(PublicChannelDescription::getProcessTypeId)
                .collect(Collectors.toSet());
        for (String processId : affectedProcesses) {
            IntegrationProcessRuntime process = findProcess(processId);
            if (process == null) {
                continue;
            }

            // The participant set is copied so that the collected map is not changed while the
            // updated participant is swapped in.
            HashSet<Participant> processParticipants = new HashSet<>(participantsByProcess.get(processId));
            Optional<Participant> forRemoval = processParticipants.stream()
                    .filter(p -> p.getId().equals(item))
                    .findAny();
            if (forRemoval.isEmpty()) {
                continue;
            }
            Participant participantForUpdate = forRemoval.get();
            // Rebuilds the participant with only the code replaced. The user, groups and
            // properties are carried over.
            Participant updatedParticipant = new Participant(
                    participantForUpdate.getId(),
                    newCode,
                    participantForUpdate.getUserId(),
                    participantForUpdate.getGroups(),
                    participantForUpdate.getProperties()
                );

            processParticipants.remove(participantForUpdate);
            processParticipants.add(updatedParticipant);

            IntegrationProcessStartupInfo startupInfo =
                    process.createStartupInfo(runtime.getApplicationId());

            // Compares the process's current channels against the participant set that now holds
            // the new code. The endpoint returns the channels to create and to delete.
            SchemeUpdateResults changes = this.processUpdater.computeSchemeUpdate(
                    startupInfo,
                    privateChannels.getOrDefault(processId, new HashSet<>()),
                    publicChannelsByProcess.get(processId),
                    processParticipants);
            applySchemeUpdate(changes);
        }
    }

    /**
     * Forwards new participant properties to the endpoint. Any exception is logged as a warning
     * and swallowed, so callers never see a failure.
     */
    public void updateParticipantProperties(String catalog, UUID participantId, String namePresentation,
            Map<UUID, Object> properties)
    {
        try {
            this.processUpdater.updateParticipantProperties(
                runtime.getApplicationId(), catalog, participantId, namePresentation,
                    properties);
        } catch (Exception ex) {
            EsbLog.LOGGER.warn(String.format("Action=IntegrationProcessUpdateParticipantPropertiesCatalog,"
                            + "ParticipantsCatalog=%s,Participant=%s,Exception=%s",
                catalog, namePresentation, ex.getMessage()), ex);
        }
    }

    /**
     * Moves every participant bound to oldId over to newId in each affected process, then applies
     * the recomputed channel changes. It has the same preconditions and steps as
     * updateParticipantCode, but matches on user id instead of item id.
     */
    public void updateParticipantUser(UserId oldId, UserId newId)
    {
        if (Objects.equals(oldId, newId)) {
            return;
        }
        if (! transactions.isActive()) {
            throw new IllegalStateException("Transaction should be started before call");
        }

        Map<String, Set<PrivateChannelDescription>> privateChannels = this.privateChannels.getChannelsByProcess();

        Map<String, Set<PublicChannelDescription>> publicChannelsByProcess = new HashMap<>();
        Map<String, HashSet<Participant>> participantsByProcess = new HashMap<>();
        publicChannels.collectAllParticipants(publicChannelsByProcess, participantsByProcess);

        Set<PublicChannelDescription> allParticipants = publicChannelsByProcess.values()
                .stream()
                .flatMap(Collection::stream)
                .filter(p -> {
                    return p.getParticipant().getUserId().equals(oldId);
                })
                .collect(Collectors.toSet());
        if (allParticipants.isEmpty()) {
            return;
        }

        Set<String> affectedProcesses = allParticipants.stream()
                .map(PublicChannelDescription::getProcessTypeId)
                .collect(Collectors.toSet());
        for (String processId : affectedProcesses) {
            IntegrationProcessRuntime process = findProcess(processId);
            if (process == null) {
                continue;
            }

            HashSet<Participant> processParticipants = new HashSet<>(participantsByProcess.get(processId));
            Optional<Participant> forRemoval = processParticipants.stream()
                    .filter(p -> p.getUserId().equals(oldId))
                    .findAny();
            if (forRemoval.isEmpty()) {
                continue;
            }
            Participant participantForUpdate = forRemoval.get();
            // Only the user id changes; the id, code, groups and properties are kept.
            Participant updatedParticipant = new Participant(
                    participantForUpdate.getId(),
                    participantForUpdate.getCode(),
                    newId,
                    participantForUpdate.getGroups(),
                    participantForUpdate.getProperties()
                );

            processParticipants.remove(participantForUpdate);
            processParticipants.add(updatedParticipant);

            IntegrationProcessStartupInfo startupInfo =
                    process.createStartupInfo(runtime.getApplicationId());

            SchemeUpdateResults changes = this.processUpdater.computeSchemeUpdate(
                    startupInfo,
                    privateChannels.getOrDefault(processId, new HashSet<>()),
                    publicChannelsByProcess.get(processId),
                    processParticipants);
            applySchemeUpdate(changes);
        }
    }

    /**
     * For each process, deletes the participant records of this user and recomputes that process's
     * channels, with the modified-item check on.
     */
    public void refreshForItem(UserInfo user)
    {
        Map<String, Set<PrivateChannelDescription>> privateChannels =
                this.privateChannels.getChannelsByProcess();

        Map<String, Set<PublicChannelDescription>> publicChannelsByProcess = new HashMap<>();
        Map<String, HashSet<Participant>> participantsByProcess = new HashMap<>();
        this.publicChannels.collectAllParticipants(
                publicChannelsByProcess,
                participantsByProcess);

        for (IntegrationProcessRuntime process : loadProcesses()) {
            // The casts assume the collected maps hold HashSet instances, because
            // applyParticipants needs mutable HashSets.
            HashSet<PrivateChannelDescription> processPrivateChannels = (HashSet<PrivateChannelDescription>)
                    privateChannels.getOrDefault(process.getUniqueId(), new HashSet<>());
            HashSet<PublicChannelDescription> processPublicChannels = (HashSet<PublicChannelDescription>)
                    publicChannelsByProcess.getOrDefault(process.getUniqueId(), new HashSet<>());
            // This set is the one applyParticipants trims, so removals affect the map's own set
            // for this process.
            HashSet<Participant> participants =
                    participantsByProcess.getOrDefault(process.getUniqueId(), new HashSet<>());

            applyParticipants(ImmutableSet.of(user.getUser()), true, process, processPrivateChannels,
                    processPublicChannels, participants);
        }
    }

    /**
     * Same as the user overload, but for one catalog item. With checkModified on, an item with
     * unsaved changes or a deletion mark makes resolveParticipant throw.
     */
    public void refreshForItem(CatalogItemRuntime item)
    {
        Map<String, Set<PrivateChannelDescription>> privateChannels =
                this.privateChannels.getChannelsByProcess();

        Map<String, Set<PublicChannelDescription>> publicChannelsByProcess = new HashMap<>();
        Map<String, HashSet<Participant>> participantsByProcess = new HashMap<>();
        publicChannels.collectAllParticipants(publicChannelsByProcess, participantsByProcess);

        for (IntegrationProcessRuntime process : loadProcesses()) {
            HashSet<PrivateChannelDescription> processPrivateChannels = (HashSet<PrivateChannelDescription>)
                    privateChannels.getOrDefault(process.getUniqueId(), new HashSet<>());
            HashSet<PublicChannelDescription> processPublicChannels = (HashSet<PublicChannelDescription>)
                    publicChannelsByProcess.getOrDefault(process.getUniqueId(), new HashSet<>());
            HashSet<Participant> participants =
                    participantsByProcess.getOrDefault(process.getUniqueId(), new HashSet<>());

            applyParticipants(ImmutableSet.of(item), true, process, processPrivateChannels, processPublicChannels,
                    participants);
        }
    }

    /**
     * Deletes the participant records for the given inputs and then updates the process channels
     * in one transaction. Each input is dispatched by its runtime type: CatalogItemRuntime,
     * CatalogItem or User. The participants set is changed in place. If no input resolves to a
     * record, nothing is written and no transaction is opened.
     */
    void applyParticipants(
            Set<?> input,
            boolean checkItemModified,
            IntegrationProcessRuntime process,
            HashSet<PrivateChannelDescription> privateChannels,
            HashSet<PublicChannelDescription> publicChannels,
            HashSet<Participant> participants)
    {
        Set<ParticipantRecord> resolvedParticipants = new HashSet<>();
        for (Object item : input) {

            ParticipantRecord participantRecord = resolveParticipant(
                    process,
                    item instanceof CatalogItemRuntime ?
                            (CatalogItemRuntime) item : null,
                    item instanceof CatalogItem ?
                            (CatalogItem) item : null,
                    item instanceof User ?
                            (User)item : null,
                    checkItemModified);

            // Inputs that have no stored record are skipped instead of failing the whole batch.
            if (participantRecord != null) {
                resolvedParticipants.add(participantRecord);
            }
        }
        if (resolvedParticipants.isEmpty()) {
            return;
        }

        boolean participantsUpdated = false;


        try (Transaction t = transactions.beginTransaction()) {
            for (ParticipantRecord p : resolvedParticipants) {

                // The catalog item is locked before its record is deleted, so concurrent edits of
                // that item cannot interleave with the deletion.
                entityLocks.lockItem(p.getItem());

                try {
                    // A ReferenceViolationException means the record is still in use. It is turned
                    // into an IntegrationBusException that names the item and the user, with "?"
                    // for whichever cannot be found.
                    this.publicChannels.deleteParticipantRecord(p, checkItemModified);
                } catch (ReferenceViolationException ex) {
                    try (AccessControlSession ignored = accessControl.privileged()) {
                        // Get additional information for error message
                        CatalogItemRuntime ci = catalogRuntime.findItem(
                                p.getItem(),
                                false);
                        String itemName = ci == null ? "?" : participantNames.apply(ci);
                        UserInfo ui = usersLookup.apply(p.getUser());
                        String userName = ui == null ? "?" : ui.getName();
                        throw new IntegrationBusException(
                                IMessageList.INSTANCE.participantInUse(itemName, userName), ex);
                    }

                }
                UUID id = p.getItem().getId();

                // Removes every participant whose id equals the item id. Example: with
                // participants {P1, P2} and record item P1, the set becomes {P2} and changes is
                // true.
                boolean changes = participants.removeIf(cp -> cp.getId().equals(id));

                participantsUpdated = changes || participantsUpdated;
            }
            // The scheme is recomputed only when the participant set actually shrank.
            if (participantsUpdated) {
                IntegrationProcessStartupInfo startupInfo =
                        process.createStartupInfo(runtime.getApplicationId());

                // The process lock is held while channels are recomputed and written. When user
                // handlers are disabled, only the records are deleted and the channels are left
                // unchanged.
                try (LockHandle lock = lockProcess(process.getFullName())) {
                    if (!process.isUserHandlersDisabled()) {
                        SchemeUpdateResults schemeUpdate = this.processUpdater.computeSchemeUpdate(
                                startupInfo,
                                privateChannels,
                                publicChannels,
                                participants);
                        applySchemeUpdate(schemeUpdate);
                    }
                }
            }

            t.commit();
        }
    }

    /**
     * Computes the public and private channels to create and to delete for the given participants.
     */
    public static SchemeUpdateResults computeSchemeUpdate(IntegrationProcessStartupInfo currentProcessInfo,
            Set<PrivateChannelDescription> currentPrivate,
            Set<PublicChannelDescription> currentPublic,
            Set<Participant> participants)
    {
        // The public and private splits are independent; the scheme in the startup info drives
        // both.
        DescriptionPartition<PublicChannelDescription> publicSplit = splitPublicChannels(currentProcessInfo, currentPublic,
                participants);
        DescriptionPartition<PrivateChannelDescription> privateSplit = splitPrivateChannels(currentProcessInfo,
                currentPrivate, participants);
        return new SchemeUpdateResults(currentProcessInfo,
                publicSplit.created,
                publicSplit.deleted,
                privateSplit.created,
                privateSplit.deleted);
    }

    /**
     * Returns the public channels to create and to delete for a scheme. A channel is keyed by the
     * pair (participant id, 1C channel node id). Pairs that are expected but not yet stored are
     * created, and stored pairs that are no longer expected are deleted. Example: P is in group G,
     * and node N is linked to G. With stored pairs P/N and P/M, nothing is created and P/M is
     * deleted.
     */
    private static DescriptionPartition<PublicChannelDescription> splitPublicChannels(IntegrationProcessStartupInfo currentProcessInfo,
            Collection<PublicChannelDescription> current,
            Set<Participant> participants)
    {
        List<PublicChannelDescription> toCreate = new ArrayList<>();
        List<PublicChannelDescription> toDelete = new ArrayList<>();
        // Indexes stored channels as participant id to the set of node ids, so
        // collectPublicChannels can tell whether a pair already exists.
        Map<UUID, Set<UUID>> existingParticipantNodes = new HashMap<>();
        for (PublicChannelDescription publicDescr : current) {
            Set<UUID> participantNodes = existingParticipantNodes.computeIfAbsent(
                    publicDescr.getParticipant().getId(),
                    (uuid) -> new HashSet<>());
            participantNodes.add(publicDescr.getChannel1CNode());
        }
        Map<UUID, Set<UUID>> expectedParticipantNodes = new HashMap<>();

        Scheme scheme = currentProcessInfo.getScheme();
        // Only 1C source and destination nodes produce public channels. Each one is paired with
        // the groups that scheme links attach to it.
        scheme.getElements()
                .filter(e -> {
                    return (e instanceof Channel1CDestination || e instanceof Channel1CSource);
                }).forEach(e -> {
                    Set<ParticipantsGroup> groups = scheme.getLinks()
                            .filter(l -> l.getNode().equals(e))
                            .map(GroupLink::getGroup)
                            .collect(Collectors.toSet());
                    collectPublicChannels(
                            currentProcessInfo,
                            e,
                            groups,
                            participants,
                            existingParticipantNodes,
                            expectedParticipantNodes,
                            toCreate);
                });

        // Any stored pair that collectPublicChannels did not mark as expected is scheduled for
        // deletion.
        for (PublicChannelDescription pc : current) {
            Set<UUID> nodes = expectedParticipantNodes.get(pc.getParticipant().getId());
            if (nodes != null && nodes.contains(pc.getChannel1CNode())) {
                continue;
            }
            toDelete.add(pc);
        }

        return new DescriptionPartition<>(toCreate, toDelete);
    }

    /**
     * Matches stored private channels against those derived from the scheme. Every scheme channel
     * is returned as created. Each stored channel that matches it by name, or else by id, is
     * returned as deleted, so matched channels are replaced. Stored channels that match neither
     * are deleted too. Collectors.toMap throws IllegalStateException on a duplicate id or name in
     * either collection.
     */
    private static DescriptionPartition<PrivateChannelDescription> splitPrivateChannels(IntegrationProcessStartupInfo currentProcessInfo,
            Collection<PrivateChannelDescription> current,
            Set<Participant> participants)
    {
        Set<PrivateChannelDescription> obsoleteChannels = new HashSet<>();
        Set<PrivateChannelDescription> schemeChannels = new HashSet<>();
        Map<UUID, PrivateChannelDescription> currentById = current.stream()
                .collect(Collectors.toMap(PrivateChannelDescription::getChannelId, d -> d));
        Map<String, PrivateChannelDescription> currentByName = current.stream()
                .collect(Collectors.toMap(PrivateChannelDescription::getChannelName, d -> d));
        Collection<PrivateChannelDescription> fromScheme = PrivateChannelDescription.getFromScheme(
                currentProcessInfo.getProcessTypeId(), currentProcessInfo.getScheme(), participants);
        Map<UUID, PrivateChannelDescription> schemeById = fromScheme.stream()
                .collect(Collectors.toMap(PrivateChannelDescription::getChannelId, d -> d));
        Map<String, PrivateChannelDescription> schemeByName = fromScheme.stream()
                .collect(Collectors.toMap(PrivateChannelDescription::getChannelName, d -> d));
        for (PrivateChannelDescription channel : fromScheme) {
            // A stored channel is matched by name first, then by id
            PrivateChannelDescription sameName = currentByName.get(channel.getChannelName());
            // Example: stored {id1,"a"} and scheme {id2,"a"}. The stored channel is deleted and
            // {id2,"a"} is created.
            if (sameName != null) {
                obsoleteChannels.add(sameName);
                schemeChannels.add(channel);
                continue;
            }
            PrivateChannelDescription sameId = currentById.get(channel.getChannelId());
            // For an id match, the deletion uses the scheme id with the stored name. Example:
            // stored {id1,"a"} and scheme {id1,"b"} give deleted {id1,"a"} and created {id1,"b"}.
            if (sameId != null) {
                obsoleteChannels.add(new PrivateChannelDescription(channel.getChannelId(), sameId.getChannelName(),
                        currentProcessInfo.getProcessTypeId()));
                schemeChannels.add(channel);
                continue;
            }
            // A scheme channel with no stored counterpart is simply created.
            schemeChannels.add(channel);
        }
        // Stored channels that the scheme no longer has
        for (PrivateChannelDescription channel : current.stream()
                .filter(d -> !schemeById.containsKey(d.getChannelId())
                        && !schemeByName.containsKey(d.getChannelName()))
                .collect(Collectors.toList())) {
            // The deletion is rebuilt with this process's type id, whatever process id the stored
            // description carried.
            obsoleteChannels.add(new PrivateChannelDescription(channel.getChannelId(), channel.getChannelName(),
                    currentProcessInfo.getProcessTypeId()));
        }
        return new DescriptionPartition<>(schemeChannels, obsoleteChannels);
    }

    /**
     * For every group linked to a node and every participant in that group, marks the pair as
     * expected. It queues a creation only when no stored channel already has that pair. Nodes that
     * are Channel1CSource get the source flag set; destinations do not.
     */
    private static void collectPublicChannels(IntegrationProcessStartupInfo currentProcessInfo,
            INode node,
            Set<ParticipantsGroup> groups,
            Set<Participant> participants,
            Map<UUID, Set<UUID>> existingParticipantNodes,
            Map<UUID, Set<UUID>> expectedParticipantNodes,
            List<PublicChannelDescription> toCreate)
    {
        for (ParticipantsGroup g : groups) {
            for (Participant p : participants) {
                if (!p.getGroups().contains(g.getId())) {
                    continue;
                }
                // Participant and channel combination is valid.
                // We need to add participant node even if channel already exists.
                expectedParticipantNodes.computeIfAbsent(
                        p.getId(),
                        (uuid) -> new HashSet<>()).add(node.getId());
                Set<UUID> allParticipantNodes = existingParticipantNodes.get(p.getId());
                if (allParticipantNodes != null && allParticipantNodes.contains(node.getId())) {
                    // We already have a channel for this participant
                    // So, no need to add it.
                    continue;
                }
                toCreate.add(new PublicChannelDescription(
                        currentProcessInfo.getProcessTypeId(),
                        node.getId(),
                        node instanceof Channel1CSource,
                        p));
            }
        }
    }
    
    /**
     * Each kind is processed deletions first, then insertions. splitPrivateChannels relies on this
     * order because it lists each matched channel both as deleted and as created.
     */
    void applySchemeUpdate(SchemeUpdateResults schemeUpdate)
    {
        schemeUpdate.getDeletedPrivate().forEach(this.privateChannels::deleteChannel);
        schemeUpdate.getCreatedPrivate().forEach(this.privateChannels::insertChannel);
        schemeUpdate.getDeletedPublic().forEach(this.publicChannels::removeParticipantChannel);
        schemeUpdate.getCreatedPublic().forEach(this.publicChannels::addParticipantChannel);
    }

    public void reportMetrics(IntegrationProcessStartupInfo process,
            Map<String, Collection<EsbMetricMeasurement>> measurements,
            MeasurementPeriod period)
    {
        // Saves the measurements through the metrics service memoized for the process's scheme id.
        this.metricsByScheme.get().get(process.getScheme().getId()).saveMeasurements(measurements, period);
    }

    /**
     * Stores one undelivered message and returns the store's insert result. It returns false
     * without writing anything when the process type is unknown. The blob and the record share one
     * deadline and are written in one transaction.
     */
    public boolean storeUndeliveredMessage(
            IntegrationProcessStartupInfo process,
            EsbUndeliveredMessage m)
    {
        IntegrationProcessRuntime processRuntime = findProcess(process.getProcessTypeId());
        if (processRuntime == null) {
            return false;
        }
        try (Transaction t = transactions.beginTransaction()) {
            try (InputStream body = m.getBody()) {
                // Deadline = now plus the process's keeping duration. Example: with a 7-day
                // duration and now T, both the blob and the record expire at T+7d.
                Instant deleteDeadline = clock.getClock().instant().plus(processRuntime.getUndeliveredMessageKeepingDuration());
                // The blob length is taken from the stream's available() count. The blob is
                // written as an octet stream with default properties.
                BlobId bodyBlobId = blobStorage.store(body.available(),
                        "application/octet-stream",
                        false,
                        BlobProperties.builder().build(),
                        body,
                        false,
                        deleteDeadline).id();

                UndeliveredMessageStore undeliveredStore = deadLetterChannelsByScheme.get().get(process.getScheme().getId());
                boolean result = undeliveredStore.insert(toUndeliveredRecord(m, bodyBlobId), deleteDeadline);

                t.commit();
                return result;
            } catch (IOException e) {
                t.rollback();
                throw new IntegrationBusException(IMessageList.INSTANCE.failedToUploadUndeliveredMessageBodyToStorage(), e);
            }
        }
    }

    /**
     * Each record gets a fresh random UUID as its own key, separate from the message id. The ESB
     * reason value is converted to the local enum.
     */
    private UndeliveredMessageStore.UndeliveredMessageData toUndeliveredRecord(EsbUndeliveredMessage source, BlobId bodyBlobId)
    {
        return new UndeliveredMessageStore.UndeliveredMessageData(
        UUID.randomUUID(),
                source.getId(),
                source.getErrorText(),
                source.getInstant(),
                source.getParameters(),
                source.getMovementHistory(),
                bodyBlobId,
                DeliveryErrorReason.fromEsbValue(source.getReason()),
                source.getNodeId(),
                source.getNodeName(),
                source.getParticipantCode()
        );
    }

    /**
     * Purges expired messages scheme by scheme, each in its own transaction. A failing store is
     * rolled back and logged, and the remaining stores are still processed.
     */
    public void cleanupDeadLetterChannels()
    {
        for (UndeliveredMessageStore store : deadLetterChannelsByScheme.get().values()) {
            try (Transaction t = transactions.beginTransaction()) {
                try {
                    store.deleteExpired();
                    t.commit();
                } catch (Exception e) {
                    t.rollback();
                    EsbLog.LOGGER.warn(String.format("Action=IntegrationProcessDeadLetterChannelCleanup,Exception=%s", e.getMessage()), e);
                }
            }
        }
    }

    /**
     * Writes all given scheme updates through ChannelTableUpdater. It then returns start infos
     * only for the processes those updates refer to; results with a null process type id are
     * ignored.
     */
    public ProcessStartInfo[] updateSchemes(Collection<SchemeUpdateResults> results)
    {
        new ChannelTableUpdater(transactions, publicChannels, privateChannels).applySchemeUpdates(results);

        // now create start infos
        Set<String> updatedProcesses = results.stream()
                .map(r -> r.getProcess().getProcessTypeId())
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());


        return buildStartInfos(p -> updatedProcesses.contains(p.getUniqueId()));
    }

    public IntegrationProcessRuntime findProcessByUuid(UUID uuid)
    {
        // Matches on the scheme id, not the process id. Optional.get throws NoSuchElementException
        // when no process has that scheme.
        return loadProcesses().stream().filter(p -> p.getScheme().getId().equals(uuid)).findAny().get();
    }

    /**
     * Pairs the channels to create with the channels to delete.
     */
    private static class DescriptionPartition<T>
    {
        /**
         * For private channels, this holds every scheme channel, not just new ones; see
         * splitPrivateChannels.
         */
        private final Collection<T> created;

        private final Collection<T> deleted;

        private DescriptionPartition(Collection<T> created,Collection<T> deleted)
        {
            this.created = created;
            this.deleted = deleted;
        }
    }
}
