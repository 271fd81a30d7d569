/*
 * Runtime handle for one integration process type. It holds the process parameters, the scheme
 * built from them and locally cached delivery settings. It relays start, stop, settings changes,
 * participant edits, message sends and statistics queries to the ESB endpoint. Almost every
 * endpoint call first builds a startup-info snapshot from the current state, scheme and
 * parameters, so local fields must be updated before that snapshot is taken. When user handlers
 * are disabled, start, stop and getState use only the local state field and the repository, and
 * participant changes compute the scheme update locally. Persistent changes go through the process
 * repository and the channel tables, often inside a transaction or under a process, catalog or
 * entity lock.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.execution.TreeSqlUniquenessViolationException;
import com.e1c.g5rt.appengine.catalog.common.CatalogFields;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemRuntime;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogProvider;
import com.e1c.g5rt.appengine.core.accesscontrol.runtime.AccessControlService;
import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.binary.BlobStorage;
import com.e1c.g5rt.appengine.core.binary.G5BinaryObjectRef;
import com.e1c.g5rt.appengine.core.entity.common.model.EntityAttribute;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockingProvider;
import com.e1c.g5rt.appengine.core.entitylocking.runtime.EntityLockingService;
import com.e1c.g5rt.appengine.core.lock.espi.LockMode;
import com.e1c.g5rt.appengine.core.lock.runtime.LockHandle;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeContext;
import com.e1c.g5rt.appengine.core.runtime.api.UserHandlersMode;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.appengine.esb.common.EsbLog;
import com.e1c.g5rt.appengine.esb.common.ProcessParameter;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricInfoRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ParticipantMetadataUtils;
import com.e1c.g5rt.appengine.esb.common.types.IntegrationProcessState;
import com.e1c.g5rt.appengine.esb.common.types.MessageTypes;
import com.e1c.g5rt.appengine.esb.common.types.ProcessTypes;
import com.e1c.g5rt.appengine.esb.common.types.ValueDynamics;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeId;
import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPrivateChannelsTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.MetricsService;
import com.e1c.g5rt.appengine.esb.runtime.internal.SchemeBuilder;
import com.e1c.g5rt.appengine.esb.runtime.internal.SchemeValidator;
import com.e1c.g5rt.appengine.esb.runtime.internal.UndeliveredMessageStore;
import com.e1c.g5rt.appengine.users.runtime.UserInfo;
import com.e1c.g5rt.esb.api.EsbEvents;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.IntegrationProcessRuntimeInfo;
import com.e1c.g5rt.esb.api.IntegrationProcessStartupInfo;
import com.e1c.g5rt.esb.api.Participant;
import com.e1c.g5rt.esb.api.PrivateChannelDescription;
import com.e1c.g5rt.esb.api.ProcessStartInfo;
import com.e1c.g5rt.esb.api.PublicChannelDescription;
import com.e1c.g5rt.esb.api.PublicChannelState;
import com.e1c.g5rt.esb.api.SchemeUpdateResults;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.nodes.Scheme;
import com.e1c.g5rt.esb.api.xbsl.MessageDto;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.clientapi.EventInfo;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.eventlog.clientapi.OperationContextId;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.TypeG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.ArrayG5Type;
import com.e1c.g5rt.types.collections.ReadableSetG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.iface.IG5ReadableMap;
import com.e1c.g5rt.types.collections.iface.IG5ReadableSet;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableMap;
import com.e1c.g5rt.types.collections.impl.G5ReadableSet;
import com.e1c.g5rt.types.facets.NumberValueFacet;
import com.e1c.g5rt.types.facets.StringValueFacet;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutEx;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.e1c.g5rt.utils.common.LangAlias;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.threeten.bp.Duration;

/**
 * Implementing IG5TypeHolder lets the runtime present its process type id as its G5 type.
 */
public final class IntegrationProcessRuntime implements IG5TypeHolder
{
	/**
	 * Serves as the process repository: process and catalog locks, state persistence, participant
	 * resolution, and applying scheme updates.
	 */
	private final DeadLetterCleanupService processRepository;
	private final EsbEndpoint esbService;
	private final UndeliveredMessageStore undeliveredMessageStore;
	private final IStructureLayoutEx structureLayout;
	private final EsbPublicChannelsTableWrapper publicChannelsTable;
	private final IIntegrationProcessRtMetadata metadata;
	private final CatalogProvider catalogItemManager;
	private final EntityLockingProvider entityLockManager;
	private final AccessControlService accessControl;
	private final Function<CatalogItemRuntime, String> itemNameResolver;
	private final Function<User, UserInfo> userResolver;
	private final TransactionManager transactionManager;
	private final EsbPrivateChannelsTableWrapper privateChannelsTable;
	private final EntityLockingService lockManager;
	private final IEventLog eventLog;
	private final RuntimeEntityMetadata entityMetadata;
	private final BlobStorage blobStorage;
	private final BinaryStorage binaryStorage;
	private final RuntimeContext runtimeContext;
	private final ProcessTypeId processType;
	private final MetricsService metricsStore;
	/**
	 * Replaced as a whole by setParameters, which rebuilds scheme from it in the same call, so the
	 * two stay in step.
	 */
	private Map<String, ProcessParameter> parameters;
	/**
	 * Derived from metadata plus parameters and never edited directly; every startup info carries
	 * it to the ESB.
	 */
	private Scheme scheme;
	private boolean registerDelivery;
	/**
	 * Null means no limit is configured. Values set through setRepeatDeliveryMaxCount lie in
	 * 0..Integer.MAX_VALUE; the constructor does not check the range.
	 */
	@Nullable
	private Integer repeatDeliveryMaxCount;
	/**
	 * Authoritative only when user handlers are disabled; otherwise getState asks the ESB, but
	 * this field is still what createStartupInfo reports as the process state.
	 */
	private IntegrationProcessState state;
	/**
	 * The setter enforces a minimum of one day; the constructor checks only for null.
	 */
	private Duration undeliveredMessageKeepingDuration;

	/**
	 * Every collaborator is checked for null; state, entityMetadata and structureLayout are stored
	 * unchecked, and repeatDeliveryMaxCount is stored without range validation.
	 */
	IntegrationProcessRuntime(
		@Nonnull ProcessTypeId processType,
		@Nonnull DeadLetterCleanupService processRepository,
		@Nonnull IIntegrationProcessRtMetadata metadata,
		@Nonnull TransactionManager transactionManager,
		@Nonnull BlobStorage blobStorage,
		@Nonnull BinaryStorage binaryStorage,
		@Nonnull RuntimeContext runtimeContext,
		@Nonnull EsbEndpoint esbService,
		@Nonnull IEventLog eventLog,
		@Nonnull EsbPublicChannelsTableWrapper publicChannelsTable,
		@Nonnull EsbPrivateChannelsTableWrapper privateChannelsTable,
		@Nonnull CatalogProvider catalogItemManager,
		@Nonnull AccessControlService accessControl,
		@Nonnull EntityLockingProvider entityLockManager,
		@Nonnull EntityLockingService lockManager,
		@Nonnull Function<CatalogItemRuntime, String> itemNameResolver,
		@Nonnull Function<User, UserInfo> userResolver,
		@Nonnull MetricsService metricsStore,
		@Nonnull UndeliveredMessageStore undeliveredMessageStore,
		@Nonnull Map<String, ProcessParameter> parameters,
		IntegrationProcessState state,
		boolean registerDelivery,
		RuntimeEntityMetadata entityMetadata,
		IStructureLayoutEx structureLayout,
		@Nullable Integer repeatDeliveryMaxCount,
		@Nonnull Duration undeliveredMessageKeepingDuration)
	{
		this.processType = G5Preconditions.checkArgumentNotNull(processType);
		this.processRepository = G5Preconditions.checkArgumentNotNull(processRepository);
		this.metadata = G5Preconditions.checkArgumentNotNull(metadata);
		this.transactionManager = G5Preconditions.checkArgumentNotNull(transactionManager);
		this.blobStorage = G5Preconditions.checkArgumentNotNull(blobStorage);
		this.binaryStorage = G5Preconditions.checkArgumentNotNull(binaryStorage);
		this.runtimeContext = G5Preconditions.checkArgumentNotNull(runtimeContext);
		this.esbService = G5Preconditions.checkArgumentNotNull(esbService);
		this.eventLog = G5Preconditions.checkArgumentNotNull(eventLog);
		this.publicChannelsTable = G5Preconditions.checkArgumentNotNull(publicChannelsTable);
		this.privateChannelsTable = G5Preconditions.checkArgumentNotNull(privateChannelsTable);
		this.undeliveredMessageStore = G5Preconditions.checkArgumentNotNull(undeliveredMessageStore);
		this.catalogItemManager = G5Preconditions.checkArgumentNotNull(catalogItemManager);
		this.accessControl = G5Preconditions.checkArgumentNotNull(accessControl);
		this.entityLockManager = G5Preconditions.checkArgumentNotNull(entityLockManager);
		this.lockManager = G5Preconditions.checkArgumentNotNull(lockManager);
		this.itemNameResolver = G5Preconditions.checkArgumentNotNull(itemNameResolver);
		this.userResolver = G5Preconditions.checkArgumentNotNull(userResolver);
		this.metricsStore = G5Preconditions.checkArgumentNotNull(metricsStore);
		// A HashMap copy, so later changes to the caller's map do not alter the held parameters.
		this.parameters = new HashMap<>(parameters);
		// Built from the argument map, which has the same contents as the copy at this point.
		this.scheme = SchemeBuilder.buildScheme(metadata, parameters);
		this.state = state;
		this.registerDelivery = registerDelivery;
		this.entityMetadata = entityMetadata;
		this.structureLayout = structureLayout;
		this.repeatDeliveryMaxCount = repeatDeliveryMaxCount;
		this.undeliveredMessageKeepingDuration = G5Preconditions.checkArgumentNotNull(undeliveredMessageKeepingDuration);
	}

	/**
	 * The process type id is itself an IG5Type, so it is returned directly.
	 */
	@Nonnull
	@Override
	public IG5Type getG5Type()
	{
		return processType;
	}

	ProcessTypeId getProcessType()
	{
		return processType;
	}

	public String getUniqueId()
	{
		return processType.getUniqueId();
	}

	public IIntegrationProcessRtMetadata getMetadata()
	{
		return metadata;
	}

	public Scheme getScheme()
	{
		return scheme;
	}

	/**
	 * Used as the process lock key and in log and event-log entries.
	 */
	public String getFullName()
	{
		return processType.getQNames().getFullName(LangAlias.DEFAULT);
	}

	/**
	 * Returns the held map itself, not a copy.
	 */
	Map<String, ProcessParameter> getParameters()
	{
		return parameters;
	}

	/**
	 * Unlike the constructor, keeps the given map without copying. It neither persists nor
	 * notifies the ESB; updateParameters does both around this call.
	 */
	void setParameters(Map<String, ProcessParameter> parameters)
	{
		this.parameters = parameters;
		this.scheme = SchemeBuilder.buildScheme(metadata, this.parameters);
	}

	/**
	 * The process lock is held for the whole sequence: stop if running, swap the parameters,
	 * persist, record every changed value, and restart only if this call did the stopping.
	 */
	void updateParameters(Map<String, ProcessParameter> newParameters)
	{
		try (
			var processLock = processRepository.lockProcess(getFullName()))
		{
			var stopped = false;
			// A process that is already stopped stays stopped, because stopped remains false and
			// no restart happens.
			if (getState() != IntegrationProcessState.STOPPED)
			{
				// If the ESB does not report STOPPED right after stop, the call fails before the
				// parameters are touched.
				if (stop() == IntegrationProcessState.STOPPED)
				{
					stopped = true;
				}
				else
				{
					throw new IntegrationBusException(IMessageList.INSTANCE.errorStopProcess());
				}
			}

			// The old map is kept so it can be compared with the new one after the swap.
			var oldParameters = parameters;
			setParameters(newParameters);
			// getState here queries the ESB unless user handlers are disabled.
			processRepository.saveProcessState(this, getState());

			var changedParam = new HashSet<String>();
			// Only keys present in the new map are compared. With old {A=1, B=2} and new {A=3},
			// one event is written for A and none for the dropped B.
			for (var e : newParameters.entrySet())
			{
				var oldValue = oldParameters.get(e.getKey());
				var newValue = e.getValue();
				if (!Objects.equals(oldValue, newValue))
				{
					// For key A changing from 1 to 3 this yields "AOldValue=1;ANewValue=3".
					changedParam.add(String.format(
						"%sOldValue=%s;%sNewValue=%s", e.getKey(), oldValue, e.getKey(), newValue));

					var event = new EventInfo(
						EsbEvents.Names.INTEGRATION_PROCESS_PARAMETER_CHANGED, EventImportance.GENERAL);
					event.setProperty("ParameterName", e.getKey());
					event.setProperty("ParameterValue", e.getValue().getValue().toString());
					event.setProperty("Process", getFullName());
					eventLog.register(event);
				}
			}
			// Skips joining the change list when debug logging is off.
			if (EsbLog.LOGGER.isDebugEnabled())
			{
				EsbLog.LOGGER.debug(
					"Action=IntegrationProcessConfigurationChanged,"
						+ "IntegrationProcess={},Application={},Parameters=[{}]",
					getFullName(),
					runtimeContext.getApplicationId().serializeToString(),
					String.join(";", changedParam));
			}
			// Restarts only a process this call stopped, so the run state is preserved across the
			// change.
			if (stopped)
			{
				start();
			}
		}
	}

	/**
	 * With user handlers disabled, it records STARTED and persists it without locks or any ESB
	 * call. Otherwise it holds the process lock, validates the scheme and starts through the ESB
	 * under the participants catalog lock. The return value is converted from the ESB reply.
	 */
	public IntegrationProcessState start()
	{
		if (isUserHandlersDisabled())
		{
			state = IntegrationProcessState.STARTED;
			processRepository.saveProcessState(this, state);
			return state;
		}
		try (
			var processLock = processRepository.lockProcess(getFullName()))
		{
			// Must come before createStartupInfo, which copies this field into the startup info.
			state = IntegrationProcessState.STARTING;
			var startupInfo = createStartupInfo(runtimeContext.getApplicationId());
			// Validation runs before any channel data is read or the ESB is contacted.
			SchemeValidator.validate(scheme);

			Set<PublicChannelDescription> publicChannels = new HashSet<>();
			Set<Participant> currentParticipants = new HashSet<>();
			// The participants catalog lock is held while channels and participants are read and
			// sent to the ESB.
			try (
				var wLock = processRepository.lockParticipantsCatalog(metadata.participantsCatalog()))
			{
				// Both sets are output parameters filled by the table wrapper.
				publicChannelsTable.collectParticipants(getUniqueId(), publicChannels, currentParticipants);

				// A process with no private channels gets an empty set.
				var privateChannels =
					privateChannelsTable.getChannelsByProcess().getOrDefault(getUniqueId(), new HashSet<>());
				var processStartInfo = new ProcessStartInfo(
					startupInfo,
					privateChannels,
					publicChannels, currentParticipants,
					isRegisterDeliveryOn(),
					getRepeatDeliveryMaxCount(),
					getUndeliveredMessageKeepingDuration());

				return IntegrationProcessState.fromEsbProcessState(esbService.startProcess(processStartInfo));
			}
		}
	}

	/**
	 * Mirrors start: a local-only path when handlers are disabled, otherwise STOPPING is set
	 * before the snapshot and the ESB reply is converted. No validation or channel collection is
	 * needed.
	 */
	public IntegrationProcessState stop()
	{
		if (isUserHandlersDisabled())
		{
			state = IntegrationProcessState.STOPPED;
			processRepository.saveProcessState(this, state);
			return state;
		}
		try (
			var processLock = processRepository.lockProcess(getFullName()))
		{
			state = IntegrationProcessState.STOPPING;
			var startupInfo = createStartupInfo(runtimeContext.getApplicationId());
			return IntegrationProcessState.fromEsbProcessState(esbService.stopProcess(startupInfo));
		}
	}

	/**
	 * Unless handlers are disabled, each call is a fresh ESB runtime-info request.
	 */
	public IntegrationProcessState getState()
	{
		if (isUserHandlersDisabled())
		{
			return state;
		}
		return IntegrationProcessState.fromEsbProcessState(getRuntimeInfo().getRuntimeState());
	}

	/**
	 * Each call wraps this runtime in a new parameters view.
	 */
	public IntegrationProcessParameters getParametersView()
	{
		return new IntegrationProcessParameters(this);
	}

	public MetricsMap getChannelsView()
	{
		return new MetricsMap(this);
	}

	/**
	 * Returns null when the store has no record for the id.
	 */
	@Nullable
	public UndeliveredMessage findMessage(UUID messageId)
	{
		var recoveredMsgData = undeliveredMessageStore.findByMessageId(messageId);
		return recoveredMsgData == null ? null : toUndeliveredMessage(recoveredMsgData);
	}

	/**
	 * Paging is delegated to the store, using from as the page position and forward as the
	 * direction. Results keep the store's order and are wrapped as a G5 array of undelivered
	 * messages.
	 */
	public IG5ReadableArray<UndeliveredMessage> listMessages(
		int count,
		@Nullable UndeliveredMessage from,
		boolean forward)
	{
		var recoveredMsgDataList = undeliveredMessageStore.findPage(from, count, forward);
		var messageArgs = new ArrayList<UndeliveredMessage>(recoveredMsgDataList.size());
		for (var msg : recoveredMsgDataList)
		{
			messageArgs.add(toUndeliveredMessage(msg));
		}
		return G5ReadableArray.wrapItems(
			MessageTypes.UNDELIVERED_MESSAGE_ARRAY, messageArgs);
	}

	/**
	 * Each movement-history entry becomes a MessageMovement. Both storages and this runtime are
	 * handed to the message together with the stored fields.
	 */
	private UndeliveredMessage toUndeliveredMessage(UndeliveredMessageStore.UndeliveredMessageData msg)
	{
		final List<MessageMovement> path =
			msg.getMovementHistory().stream().map(MessageMovement::new).collect(Collectors.toList());

		return new UndeliveredMessage(
			msg.getId(),
			msg.getEsbMessageId(),
			msg.getNodeId(),
			msg.getNodeName(),
			msg.getParticipantCode(),
			msg.getMessageRef(),
			msg.getErrorText(),
			msg.getInstant(),
			msg.getParameters(),
			path,
			msg.getDeliveryErrorReason(),
			blobStorage,
			binaryStorage,
			this);
	}

	/**
	 * The deletion is committed in its own transaction.
	 */
	public void removeMessage(UUID messageId)
	{
		try (
			var tran = transactionManager.beginTransaction())
		{
			undeliveredMessageStore.deleteByMessageId(messageId);
			tran.commit();
		}
	}

	/**
	 * Each of these counters makes its own runtime-info request, so reading several in a row costs
	 * several ESB round trips, and the values may come from different moments.
	 */
	public BigDecimal getErrorCount()
	{
		return getRuntimeInfo().getErrorCount();
	}

	public BigDecimal getIncomingMessagesCount()
	{
		return getRuntimeInfo().getIncomingMessagesCount();
	}

	public BigDecimal getOutgoingMessagesCount()
	{
		return getRuntimeInfo().getOutgoingMessagesCount();
	}

	public long getUptime()
	{
		return getRuntimeInfo().getUptime();
	}

	/**
	 * One MetricInfo is built per metric in the scheme metadata, keyed by metric name. The startup
	 * info is built once and captured by every lambda, so they all carry the state, scheme and
	 * parameters as of this call.
	 */
	public Map<String, MetricInfo> getMetrics()
	{
		final var startupInfo = createStartupInfo(runtimeContext.getApplicationId());

		final var metricsMeta = metadata.scheme().getMetrics().values();
		final var result = new HashMap<String, MetricInfo>(metricsMeta.size());
		// Measurements from the ESB are loaded lazily, only when a MetricInfo asks for them.
		final Function<UUID, Collection> measurementsLoader =
			(uuid) -> esbService.getMetricMeasurements(startupInfo, uuid);
		for (final IMetricInfoRtMetadata metricMeta : metricsMeta)
		{
			final var metricName = metricMeta.getName();
			final var metricId = metricMeta.getId();
			// If two metrics share a name, the later one replaces the earlier entry. Stored
			// measurements are looked up by name and date range; new values are registered through
			// the ESB by metric id.
			result.put(metricName,
				new MetricInfo(
					metricMeta,
					() -> measurementsLoader.apply(metricId),
					(startDate, endDate) -> metricsStore.getMeasurements(metricName, startDate, endDate),
					(properties, value) -> esbService.registerMetricValue(startupInfo, metricId, properties, value),
					processType.getTypeRegistry().getMetricsType().getMetricTypes().get(metricMeta.getId())));
		}
		return result;
	}

	/**
	 * Each call creates a new visitor bound to this runtime.
	 */
	public NodePropertyVisitor getPictureSvgVisitor()
	{
		return new NodePropertyVisitor(this);
	}

	public G5BinaryObjectRef getPictureSvg()
	{
		return metadata.pictureSvg();
	}

	public G5BinaryObjectRef getPictureAreasJson()
	{
		return metadata.pictureAreasJson();
	}

	public void addParticipants(Set<String> groupNames, Set<Object> participants)
	{
		changeParticipants(groupNames, participants, true);
	}

	public void removeParticipants(Set<String> groupNames, Set<Object> participants)
	{
		changeParticipants(groupNames, participants, false);
	}

	/**
	 * Reads current channels and participants, resolves group names to ids, and resolves each
	 * participant object to a record and a saved catalog item. It then works out which records
	 * need a change and builds the new participant set. If anything changed, it locks the catalog
	 * items exclusively, gets a scheme update, and applies that update together with the table
	 * edits in one transaction.
	 */
	void changeParticipants(Set<String> groupNames, Set<Object> participants, boolean included)
	{
		var privateChannels =
			privateChannelsTable.getChannelsByProcess().getOrDefault(getUniqueId(), new HashSet<>());
		var publicChannels = new HashSet<PublicChannelDescription>();
		var currentParticipants = new HashSet<Participant>();
		publicChannelsTable.collectParticipants(getUniqueId(), publicChannels, currentParticipants);
		// A separate copy is edited, so currentParticipants stays unchanged for the id lookups
		// below.
		final var participantsToSave = new HashSet<>(currentParticipants);

		final var catalogItemsToLock = new ArrayList<CatalogItem>();

		final var groupIds = new HashSet<UUID>();
		// An unknown group name throws here, before any participant is examined.
		for (final var groupName : groupNames)
		{
			groupIds.add(findGroupId(groupName));
		}

		final var recordToItem =
			new HashMap<EsbPublicChannelsTableWrapper.ParticipantRecord, CatalogItemRuntime>();
		// Each entry may be a CatalogItemRuntime, a CatalogItem or a User. Any other object leaves
		// all three null, and resolveParticipant decides the outcome.
		for (final var c : participants)
		{
			final var rtCatalogItem = c instanceof CatalogItemRuntime
				? (CatalogItemRuntime) c
				: null;
			final var itemInfo = c instanceof CatalogItem
				? (CatalogItem) c
				: null;
			final var user = c instanceof User
				? (User) c
				: null;

			// A plain CatalogItem is preferred for locking; otherwise the runtime item's
			// underlying item is used. User-only entries add nothing to the lock list.
			final var actualItem = rtCatalogItem != null ? rtCatalogItem.getItem() : null;
			final var itemToLock = itemInfo != null ? itemInfo : actualItem;
			if (itemToLock != null)
			{
				catalogItemsToLock.add(itemToLock);
			}

			final var participantRecord =
				processRepository.resolveParticipant(this, rtCatalogItem, itemInfo, user, true);
			// A participant that resolves to no record fails the whole call before any write.
			if (participantRecord == null)
			{
				throw new IntegrationBusException(IMessageList.INSTANCE.unknownParticipant());
			}
			final var item = participantRecord.getItem();

			// The catalog lookup runs inside a privileged scope that closes before the next
			// participant.
			try (
				var r = accessControl.privileged())
			{
				final var catalogItem = catalogItemManager.findItem(item, false);
				if (catalogItem == null)
				{
					throw new IntegrationBusException(IMessageList.INSTANCE.unknownParticipant());
				}
				// New or modified catalog items are rejected; only stored items can become
				// participants.
				if (catalogItem.isModified() || catalogItem.isNew())
				{
					throw new IntegrationBusException(IMessageList.INSTANCE.cannotUseModifiedItem());
				}
				// A record met twice keeps the catalog item from the last occurrence.
				recordToItem.put(participantRecord, catalogItem);
			}
		}
		boolean changed = false;
		final var participantChanged = new HashMap<EsbPublicChannelsTableWrapper.ParticipantRecord, Set<UUID>>();
		for (final var record : recordToItem.entrySet())
		{
			final var participantRecord = record.getKey();
			final var catalogItem = record.getValue();

			// Returns those of the requested group ids the record already belongs to. Adding to
			// {G1, G2} when the record is in both gives size 2 == 2, so it is skipped. Removing
			// when it is in neither gives an empty set, also skipped. Adding when it is in G1 only
			// proceeds.
			final var groupRowIds = publicChannelsTable.findGroupIds(participantRecord, groupIds);
			if (groupRowIds.size() == groupIds.size() && included)
			{
				continue; // no changes to write
			}
			if (groupRowIds.isEmpty() && !included)
			{
				continue; // no changes to write
			}
			// On removal, these found group ids are the rows deleted in the transaction below.
			participantChanged.put(participantRecord, groupRowIds);

			final var recordId = catalogItem.getId();
			// Existing participants are matched by the catalog item id.
			final var participant =
				currentParticipants.stream().filter(p -> p.getId().equals(recordId)).findAny();
			if (participant.isPresent())
			{
				final var part = participant.get();
				// Participant groups are copied and edited, then a new Participant with the same
				// id, code, user and properties replaces the old one in the set to save.
				final var partGroups = new HashSet<>(part.getGroups());
				if (included)
				{
					partGroups.addAll(groupIds);
				}
				else
				{
					partGroups.removeIf(groupIds::contains);
				}
				final var value = new Participant(part.getId(), part.getCode(), part.getUserId(), partGroups, part.getProperties());
				participantsToSave.remove(participant.get());
				participantsToSave.add(value);
				changed = true;
			}
			else
			{
				// A record not yet among the process participants is added only when including;
				// removing it changes nothing in the set.
				if (included)
				{
					// The participant code is the catalog item's NAME field, read as a String.
					final String itemCode = (String) catalogItem.getValue(CatalogFields.NAME);
					final var userInfo = userResolver.apply(participantRecord.getUser());
					changed = true;
					// A new participant gets exactly the requested groups and no properties.
					participantsToSave.add(new Participant(
						recordId, itemCode, userInfo.getUserId(), groupIds, Collections.emptyMap()));
				}
			}
		}

		// Nothing changed, so no lock, ESB call or write happens.
		if (!changed)
		{
			return;
		}
		LockHandle participantsWLock = null;
		// The lock is taken only when there are catalog items; user-only changes proceed unlocked.
		if (!catalogItemsToLock.isEmpty())
		{
			participantsWLock = lockManager.lock(catalogItemsToLock, LockMode.EXCLUSIVE);
		}
		try
		{
			final var startupInfo = createStartupInfo(runtimeContext.getApplicationId());
			SchemeUpdateResults schemeUpdate;
			// With handlers disabled, the scheme update is computed statically instead of by the
			// ESB.
			if (isUserHandlersDisabled())
			{
				schemeUpdate = DeadLetterCleanupService.computeSchemeUpdate(
					startupInfo, privateChannels, publicChannels, participantsToSave);
			}
			else
			{
				schemeUpdate = esbService.updateParticipants(
					startupInfo, privateChannels, publicChannels, participantsToSave);
			}
			// The scheme update and the table edits commit together or not at all.
			try (
				var tran = transactionManager.beginTransaction())
			{
				processRepository.applySchemeUpdate(schemeUpdate);
				// Removal deletes only the group rows found earlier. Inclusion inserts the whole
				// participantsToSave set for this process, not just the changed entries.
				if (!included)
				{
					for (var entry : participantChanged.entrySet())
					{
						publicChannelsTable.deleteGroupRecords(entry.getKey(), entry.getValue());
					}
				}
				else
				{
					publicChannelsTable.insertParticipants(getUniqueId(), participantsToSave);
				}
				tran.commit();
			}
		}
		finally
		{
			// Runs whether or not the update succeeded, so the item lock is always released.
			if (participantsWLock != null)
			{
				participantsWLock.close();
			}
		}
	}

	/**
	 * Returns null when the user has no participant record for this process.
	 */
	public CatalogItem getCatalogItemByUser(
		User user)
	{
		var participantRecord = processRepository.resolveParticipant(this, null, null, user, false);
		return participantRecord == null ? null : participantRecord.getItem();
	}

	public User getUserByCatalogItem(
		CatalogItemRuntime itemArgument,
		CatalogItem itemInfo)
	{
		// Returns null when no record matches the given item.
		var participantRecord = processRepository.resolveParticipant(this, itemArgument, itemInfo, null, false);
		return participantRecord == null ? null : participantRecord.getUser();
	}

	/**
	 * Does nothing if a record already resolves for this item and user, or if no item is given.
	 * Otherwise it inserts a new record under an entity lock within a transaction.
	 */
	public void setParticipant(
		CatalogItemRuntime itemArgument,
		CatalogItem itemInfo,
		User user)
	{
		var existing = processRepository.resolveParticipant(this, itemArgument, itemInfo, user, true);
		if (existing != null)
		{
			return;
		}
		// The runtime item takes precedence over itemInfo when both are given.
		var item = itemArgument != null ? itemArgument.getItem() : itemInfo;
		if (item == null)
		{
			return;
		}
		try
		{
			try (
				var tran = transactionManager.beginTransaction())
			{
				// The item is locked inside the transaction before the record is inserted.
				entityLockManager.lockItem(item);
				publicChannelsTable.addParticipantRecord(getUniqueId(), item, user);
				tran.commit();
			}
		}
		catch (TreeSqlUniquenessViolationException ex)
		{
			// A uniqueness violation becomes an IntegrationBusException that names the item and
			// user, with the original as cause. Either name falls back to "?" when it cannot be
			// resolved.
			try (
				var r = accessControl.privileged())
			{
				var existingItem = catalogItemManager.findItem(item, false);
				var itemName = existingItem == null ? "?" : itemNameResolver.apply(existingItem);
				var existingUser = user == null ? null : userResolver.apply(user);
				throw new IntegrationBusException(
					IMessageList.INSTANCE.uniquenessViolationUserParticipant(
						itemName, existingUser == null ? "?" : existingUser.getName()),
					ex);
			}
		}
	}

	/**
	 * Collects channels and participants for all processes, selects the ones for this process's
	 * unique id, and delegates to the repository. Private and public channel sets are copied; the
	 * participant set is passed as collected.
	 */
	public void updateParticipantSet(Set<Object> participants, boolean checkItemModified)
	{
		final Map<String, Set<PrivateChannelDescription>> privateChannelsByProcess = privateChannelsTable.getChannelsByProcess();
		final Map<String, Set<PublicChannelDescription>> publicChannelsByProcess = new HashMap<>();
		final Map<String, HashSet<Participant>> participantsByProcess = new HashMap<>();
		publicChannelsTable.collectAllParticipants(publicChannelsByProcess, participantsByProcess);

		// A process absent from a map gets an empty set.
		final HashSet<PrivateChannelDescription> privateChannels = privateChannelsByProcess.containsKey(getUniqueId())
			? new HashSet<>(privateChannelsByProcess.get(getUniqueId()))
			: new HashSet<>();
		final HashSet<PublicChannelDescription> publicChannels = publicChannelsByProcess.containsKey(getUniqueId())
			? new HashSet<>(publicChannelsByProcess.get(getUniqueId()))
			: new HashSet<>();
		final HashSet<Participant> currentParticipants = participantsByProcess.containsKey(getUniqueId())
			? participantsByProcess.get(getUniqueId())
			: new HashSet<>();
		processRepository.applyParticipants(participants, checkItemModified, this,
			privateChannels, publicChannels,
			currentParticipants);
	}

	/**
	 * An unknown group name throws. The result set is typed with the reference type of the
	 * participants catalog.
	 */
	public IG5ReadableSet<CatalogItem> getGroupParticipants(String groupName)
	{
		final UUID groupId = findGroupId(groupName);
		final var items = publicChannelsTable.findParticipantItems(getUniqueId(), groupId);
		return G5ReadableSet.wrapItems(
			metadata.participantsCatalogItemType().getCatalogType().getRefType(),
			items);
	}

	/**
	 * Returns the undefined value when no participants catalog is configured; otherwise the
	 * catalog view name's full name.
	 */
	public Object getParticipantsCatalogName()
	{
		return metadata.participantsCatalog() == null
			? UndefinedG5Type.VALUE_INSTANCE : metadata.participantsCatalogViewName().getFullName();
	}

	public Object getParticipantsViewName()
	{
		return metadata.participantsView() == null
			? UndefinedG5Type.VALUE_INSTANCE : metadata.participantsView().getFullName();
	}

	public Object getParticipantGroupsViewName()
	{
		return metadata.participantGroupsView() == null
			? UndefinedG5Type.VALUE_INSTANCE : metadata.participantGroupsView().getFullName();
	}

	/**
	 * For each participant attribute it builds a map with Name, Types, IsMultiple and
	 * DefaultValue, plus string-length and number-range limits when facets give them. The
	 * per-field maps are keyed by the default-language full name.
	 */
	public IG5ReadableMap<String, IG5ReadableMap<String, Object>> getParticipantFields()
	{
		final List<EntityAttribute> fields =
			ParticipantMetadataUtils.getAttributes(entityMetadata);
		final Map<String, IG5ReadableMap<String, Object>> resultMap = new HashMap<>(fields.size());
		for (final var field : fields)
		{
			final var fl = structureLayout.getField(field.getQNames());
			// A field counts as multiple only if it has a single declared type that is an array.
			// Types then holds the array's first type argument. For example, an array of strings
			// gives IsMultiple true and Types {String}.
			final var isMultiple = fl.types().size() == 1
				&& fl.types().getSingleType().getSpec() instanceof ArrayG5Type;
			final var g5Types = isMultiple
				? G5ReadableSet.wrap(ReadableSetG5Type.of(TypeG5Type.INSTANCE),
					((G5GenType) fl.types().getSingleType()).typeArg(0))
				: G5ReadableSet.wrap(ReadableSetG5Type.of(TypeG5Type.INSTANCE),
					fl.types());
			final var name = field.getQNames().getFullNameInDefault();
			final Map<String, Object> result = new HashMap<>();
			result.put("Name", name);
			result.put("Types", g5Types);
			result.put("IsMultiple", isMultiple);
			if (isMultiple)
			{
				result.put("DefaultValue", UndefinedG5Type.VALUE_INSTANCE);
			}
			else
			{
				// A missing or null initial value is reported as the undefined value.
				Object value = fl.hasInitialValue() ? fl.computeInitValue() : null;
				result.put("DefaultValue", value == null ? UndefinedG5Type.VALUE_INSTANCE : value);
			}
			// Only the first string facet is used, and a max length of zero or less adds no
			// StringMaxLength key.
			final var sValueFacet = fl.primaryFacets().stream()
				.filter(f -> f instanceof StringValueFacet)
				.map(StringValueFacet.class::cast)
				.findFirst();
			if (sValueFacet.isPresent() && sValueFacet.get().maxLength > 0)
			{
				result.put("StringMaxLength", BigDecimal.valueOf(sValueFacet.get().maxLength));
			}
			// Only the first number facet is used; its effective bounds become NumberMinValue and
			// NumberMaxValue.
			final var nValueFacet = fl.primaryFacets().stream()
				.filter(f -> f instanceof NumberValueFacet)
				.map(NumberValueFacet.class::cast)
				.findFirst();
			if (nValueFacet.isPresent())
			{
				result.put("NumberMinValue", nValueFacet.get().getEffectiveMinValue());
				result.put("NumberMaxValue", nValueFacet.get().getEffectiveMaxValue());
			}
			resultMap.put(name, G5ReadableMap.wrap(
				ProcessTypes.PARTICIPANT_FIELD_MAP, result));
		}
		return G5ReadableMap.wrap(ProcessTypes.PARTICIPANT_FIELDS_MAP, resultMap);
	}

	/**
	 * Makes one ESB request. For each node and participant channel state, it compares the first
	 * value of the counts and delivered lists with the rounded average of the whole list.
	 */
	public IG5ReadableMap<Node, IG5ReadableMap<String, ValueChangeRecord>> getChannelsStates()
	{
		final var nodePVisitor = new NodePropertyVisitor(this);
		IntegrationProcessRuntimeInfo statistics =
			esbService.getRuntimeInfo(createStartupInfo(runtimeContext.getApplicationId()));
		Map<INode, List<PublicChannelState>> nodeStates = statistics.getChannelsStates();
		Map<Node, IG5ReadableMap<String, ValueChangeRecord>> channelStateMap = new HashMap<>();
		for (Map.Entry<INode, List<PublicChannelState>> entry : nodeStates.entrySet())
		{
			// Maps the ESB node id to this process's Node through the visitor.
			var node = nodePVisitor.requireNode(entry.getKey().getId());
			Map<String, ValueChangeRecord> statesMap = new HashMap<>();
			for (final var p : entry.getValue())
			{
				var avgDelivered = p.getDelivered().stream().mapToLong(l -> l).average();
				var avgCounters = p.getCounts().stream().mapToLong(l -> l).average();
				// If either list is empty, the entry gets zeros and NOT_CHANGING.
				if (avgDelivered.isPresent() && avgCounters.isPresent())
				{
					var counter = p.getCounts().get(0);
					var delivered = p.getDelivered().get(0);
					// Math.round decides ties upward. Counts [3, 2] average 2.5, which rounds to
					// 3, so a first value of 3 is NOT_CHANGING. Counts [5, 3, 4] average 4, so 5
					// is GROWING; counts [2, 6] average 4, so 2 is DECLINING.
					final var averageCount = Math.round(avgCounters.getAsDouble());
					final var averageDelivered = Math.round(avgDelivered.getAsDouble());

					var countDynamics = counter > averageCount ? ValueDynamics.GROWING : ValueDynamics.DECLINING;
					countDynamics = counter == averageCount ? ValueDynamics.NOT_CHANGING : countDynamics;
					var deliveredDynamics = delivered > averageDelivered ? ValueDynamics.GROWING : ValueDynamics.DECLINING;
					deliveredDynamics = delivered == averageDelivered ? ValueDynamics.NOT_CHANGING : deliveredDynamics;
					// A participant code that repeats on the same node keeps only the last state.
					statesMap.put(p.getParticipantCode(),
						new ValueChangeRecord(
							p.getParticipantCode(),
							node,
							BigDecimal.valueOf(counter),
							countDynamics,
							BigDecimal.valueOf(delivered),
							deliveredDynamics));
				}
				else
				{
					statesMap.put(p.getParticipantCode(),
						new ValueChangeRecord(
							p.getParticipantCode(),
							node,
							BigDecimal.ZERO,
							ValueDynamics.NOT_CHANGING,
							BigDecimal.ZERO,
							ValueDynamics.NOT_CHANGING));
				}
				// The same growing map is rewrapped after each state, so the final entry holds all
				// of them. A node with an empty state list gets no entry.
				channelStateMap.put(node, G5ReadableMap.wrap(
					ProcessTypes.CHANNEL_STATES_MAP, statesMap));
			}
		}
		return G5ReadableMap.wrap(
			ProcessTypes.NODE_CHANNEL_STATES_MAP, channelStateMap);
	}

	/**
	 * Returns the undefined value when the ESB reports no operation, otherwise the id as a Base64
	 * string.
	 */
	public Object getEventLogOperationId()
	{
		OperationContextId id = getRuntimeInfo().getEventLogOperation();
		return id == null ? UndefinedG5Type.VALUE_INSTANCE : id.serializeToBase64String();
	}

	/**
	 * Reads the local field, unlike isRegisterDelivery, which asks the ESB.
	 */
	boolean isRegisterDeliveryOn()
	{
		return this.registerDelivery;
	}

	/**
	 * Returns the repeat delivery max count.
	 *
	 * @return the stored configured count, or {@code null} if it is not set
	 */
	public @Nullable Integer getRepeatDeliveryMaxCount()
	{
		return repeatDeliveryMaxCount;
	}

	/**
	 * Validation runs first, so a bad count throws before anything is stored. The value is then
	 * stored, persisted through a call that receives this runtime, and pushed to the ESB.
	 */
	public void setRepeatDeliveryMaxCount(@Nullable BigDecimal count)
	{
		this.repeatDeliveryMaxCount = toRepeatDeliveryMaxCount(count);
		processRepository.saveProcessState(this, getState());

		var startupInfo = createStartupInfo(runtimeContext.getApplicationId());
		// The ESB receives intValue of the original BigDecimal, which after validation equals the
		// stored value; for example, 5.0 becomes 5.
		esbService.setRepeatDeliveryMaxCount(startupInfo, count == null ? null : count.intValue());

		if (EsbLog.LOGGER.isDebugEnabled())
		{
			EsbLog.LOGGER.debug(
				"Action=IntegrationProcessConfigurationChanged,"
					+ "IntegrationProcess={},Application={},RepeatDeliveryMaxCount={}",
				getFullName(),
				runtimeContext.getApplicationId().serializeToString(),
				getRepeatDeliveryMaxCount());
		}
	}

	/**
	 * Null clears the limit. 3 gives 3. 2.5 has scale 1 and is rejected. 1E+1 strips to scale -1
	 * and gives 10. -1 and 2147483648 fall outside the range and are rejected.
	 */
	private static @Nullable Integer toRepeatDeliveryMaxCount(@Nullable BigDecimal count)
	{
		if (count == null)
		{
			return null;
		}

		var minAllowedValue = 0;
		var maxAllowedValue = Integer.MAX_VALUE;
		if (count.stripTrailingZeros().scale() > 0
			|| count.compareTo(BigDecimal.valueOf(minAllowedValue)) < 0
			|| count.compareTo(BigDecimal.valueOf(maxAllowedValue)) > 0)
		{
			throw new IntegrationBusException(
				IMessageList.INSTANCE
					.repeatDeliveryMaxCountShouldBeNumberInRange(minAllowedValue, maxAllowedValue, count));
		}
		return count.intValue();
	}

	public Duration getUndeliveredMessageKeepingDuration()
	{
		return undeliveredMessageKeepingDuration;
	}

	public void setUndeliveredMessageKeepingDuration(Duration duration)
	{
		// The minimum is one day.
		G5Preconditions.checkArgumentNotNull(duration);
		var minAllowedDuration = Duration.ofDays(1L);
		// 23 hours is rejected, and the message reports toDays() as 0; exactly one day is
		// accepted.
		if (minAllowedDuration.compareTo(duration) > 0)
		{
			throw new IntegrationBusException(
				IMessageList.INSTANCE
					.unexpectedUndeliveredMessageKeepingDuration(
						minAllowedDuration.toDays(),
						duration.toDays()));
		}
		// The field is set before saveProcessState, which is passed this runtime.
		this.undeliveredMessageKeepingDuration = duration;
		processRepository.saveProcessState(this, getState());

		var startupInfo = createStartupInfo(runtimeContext.getApplicationId());
		esbService.setUndeliveredMessageKeepingDuration(startupInfo, duration);

		if (EsbLog.LOGGER.isDebugEnabled())
		{
			EsbLog.LOGGER.debug(
				"Action=IntegrationProcessConfigurationChanged,"
					+ "IntegrationProcess={},Application={},UndeliveredMessageKeepingDuration={}",
				getFullName(),
				runtimeContext.getApplicationId().serializeToString(),
				getUndeliveredMessageKeepingDuration());
		}
	}

	public boolean isRegisterDelivery()
	{
		return getRuntimeInfo().isRegisterDelivery();
	}

	public void setRegisterDelivery(boolean isRegisterDelivery)
	{
		// The local field is what gets persisted and sent at startup. isRegisterDelivery reads
		// the value reported by the ESB instead.
		this.registerDelivery = isRegisterDelivery;
		processRepository.saveProcessState(this, getState());

		var startupInfo = createStartupInfo(runtimeContext.getApplicationId());
		// As in the other setters, the ESB is notified after the state is persisted.
		esbService.setRegisterDelivery(startupInfo, isRegisterDelivery);

		if (EsbLog.LOGGER.isDebugEnabled())
		{
			EsbLog.LOGGER.debug(
				"Action=IntegrationProcessConfigurationChanged,"
					+ "IntegrationProcess={},Application={},LogRegisterDelivery={}",
				getFullName(),
				runtimeContext.getApplicationId().serializeToString(),
				isRegisterDeliveryOn());
		}
	}

	/**
	 * All three arguments must be non-null. The DTO is built the same way as in
	 * sendMessageToChannel, from the message's name, header, body and ready and streamed flags.
	 */
	public void sendMessageToParticipants(List<String> channelNames, List<UUID> participantIds, EsbMessage message)
	{
		G5Preconditions.checkArgumentNotNull(channelNames);
		G5Preconditions.checkArgumentNotNull(participantIds);
		G5Preconditions.checkArgumentNotNull(message);

		var startupInfo = createStartupInfo(runtimeContext.getApplicationId());
		var messageDto = MessageDto.createMessageForEsb(
			message.getName(),
			message.getHeader(),
			message.getBody(),
			null,
			message.isReady(),
			message.isStreamed(),
			-1L);
		esbService.sendMessageToParticipants(startupInfo, channelNames, participantIds, messageDto);
	}

	public void sendMessageToChannel(Node node, EsbMessage message)
	{
		G5Preconditions.checkArgumentNotNull(node);
		G5Preconditions.checkArgumentNotNull(message);

		var startupInfo = createStartupInfo(runtimeContext.getApplicationId());
		var messageDto = MessageDto.createMessageForEsb(
			message.getName(),
			message.getHeader(),
			message.getBody(),
			null,
			message.isReady(),
			message.isStreamed(),
			-1L);
		// The message is addressed to the scheme node wrapped by the given Node.
		esbService.sendMessageToNode(startupInfo, node.getNode(), messageDto);
	}

	/**
	 * Snapshots the current state, scheme and parameters for one ESB call. Parameter values are
	 * unwrapped with getValue. Collectors.toMap throws on a null value. The catalog name is null
	 * when no participants catalog is configured.
	 */
	IntegrationProcessStartupInfo createStartupInfo(G5ApplicationId applicationId)
	{
		return new IntegrationProcessStartupInfo(
			applicationId,
			getUniqueId(),
			getFullName(),
			metadata.description(),
			IntegrationProcessState.toEsbProcessState(state),
			scheme,
			parameters.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getValue())),
			metadata.participantsCatalog() == null ? null : metadata.participantsCatalog().getQNames().getFullNameInDefault());
	}

	/**
	 * A fresh ESB query on every call; nothing is cached.
	 */
	private IntegrationProcessRuntimeInfo getRuntimeInfo()
	{
		return esbService.getRuntimeInfo(createStartupInfo(runtimeContext.getApplicationId()));
	}
	/**
	 * Matches group names exactly against the scheme groups; with duplicate names, findAny may
	 * return any of them. An unknown name throws IntegrationBusException.
	 */
	private UUID findGroupId(String groupName)
	{
		return scheme.getGroups()
			.filter(g -> g.getName().equals(groupName))
			.findAny().orElseThrow(() -> new IntegrationBusException(IMessageList.INSTANCE.unknownGroup(groupName)))
			.getId();
	}

	/**
	 * Only the DISABLED mode counts; any other mode uses the ESB paths.
	 */
	boolean isUserHandlersDisabled()
	{
		return runtimeContext.getUserHandlersMode() == UserHandlersMode.DISABLED;
	}
}
