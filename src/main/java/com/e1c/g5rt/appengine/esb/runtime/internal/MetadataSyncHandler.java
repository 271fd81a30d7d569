/*
 * Brings the stored list of integration processes in line with the runtime metadata after a
 * project is applied. apply gathers every integration process from metadata, keyed by process type
 * unique id, and reads the rows already stored. When either side is non-empty, it runs synchronize
 * inside one transaction, which is committed only if every step finishes. synchronize deletes
 * stored processes that metadata no longer has, inserts new ones with default settings, rewrites
 * the remaining ones with merged parameters, and then clears the private and public channels of
 * the deleted processes. mergeParameters decides which stored parameter values survive a metadata
 * change.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.esb.common.IIntegrationProcessBaseRtMetadata;
import com.e1c.g5rt.appengine.core.mdd.common.prjdescr.IProjectInfoRtMetadata;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.RtMetadataObject;
import com.e1c.g5rt.appengine.core.prjapplier.api.spi.IAfterApplyHandler;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataResolver;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeComponent;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.appengine.esb.common.ProcessParameter;
import com.e1c.g5rt.appengine.esb.common.ProcessesTableMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IParameterRtMetadata;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbProcessesTableWrapper.ProcessRecord;
import com.e1c.g5rt.appengine.esb.runtime.internal.serialization.ParameterSerializationHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Обработчик, синхронизирующий таблицы ESB с метаданными интеграционных процессов после применения проекта.
 */
@RuntimeComponent
public final class MetadataSyncHandler implements IAfterApplyHandler
{
	private final IRtMetadataResolver metadataResolver;
	private final CryptoKeyProvider runtimeContext;
	private final EsbPublicChannelsTableWrapper channelsTable;
	/**
	 * The public channels table is injected, while the private channels table and the process
	 * store are built in the constructor from the shared executor.
	 */
	private final EsbPrivateChannelsTableWrapper privateChannelsTable;
	private final EsbProcessesTableWrapper processStore;
	private final TransactionManager transactionManager;

	/**
	 * Конструктор.
	 */
	@Inject
	public MetadataSyncHandler(IRtMetadataResolver metadataResolver, ITreeSqlExecutor treeSqlExecutor,
			CryptoKeyProvider runtimeContext, EsbPublicChannelsTableWrapper channelsTable,
			TransactionManager transactionManager)
	{
		this.metadataResolver = metadataResolver;
		this.runtimeContext = runtimeContext;
		this.channelsTable = channelsTable;
		this.privateChannelsTable = new EsbPrivateChannelsTableWrapper(treeSqlExecutor);
		this.processStore = new EsbProcessesTableWrapper(treeSqlExecutor);
		this.transactionManager = transactionManager;
	}

	@Override
	public void apply(IProjectInfoRtMetadata projectInfo)
	{
		// Both maps are read before the transaction opens. When nothing is stored and metadata
		// declares no processes, no transaction is started at all.
		Map<String, ProcessMetadataInfo> availableProcesses = collectProcessMetadata();
		Map<String, ProcessRecord> existingProcesses = processStore.getProcesses();
		if (!existingProcesses.isEmpty() || !availableProcesses.isEmpty())
		{
			try (Transaction transaction = transactionManager.beginTransaction())
			{
				synchronize(existingProcesses, availableProcesses);
				// The commit is reached only if synchronize returns normally; an exception skips
				// it, and try-with-resources still closes the transaction.
				transaction.commit();
			}
		}
	}

	/**
	 * All four passes use the two maps read in apply and never re-read them. Example: with stored
	 * {A, B} and metadata {B, C}, A is deleted, C is inserted, B is rewritten, and then the
	 * channels of A are cleared.
	 */
	private void synchronize(Map<String, ProcessRecord> existingProcesses,
			Map<String, ProcessMetadataInfo> availableProcesses)
	{
		existingProcesses.values().stream()
				.filter(r -> !availableProcesses.containsKey(r.getProcess()))
				.forEach(processStore::deleteProcess);

		// A new process starts not started and without delivery registration, with a null
		// repeat-count limit and the default keeping duration. Its parameters are the metadata
		// defaults built in collectProcessMetadata.
		availableProcesses.entrySet().stream()
				.filter(p -> !existingProcesses.containsKey(p.getKey())).forEach(
						p -> processStore.insertProcess(
								new ProcessRecord(p.getValue().uniqueId,
										p.getValue().participantsCatalogId, false,
										ParameterSerializationHelper.serializeParameters(p.getValue().parameters),
										false, null, ProcessesTableMetadata.DEFAULT_UNDELIVERED_MESSAGE_KEEPING_DURATION)));

		// Every surviving process is rewritten even if nothing changed. Catalog, started flag,
		// delivery settings and keeping duration are copied from the stored row, so only the
		// parameter set follows metadata.
		existingProcesses.values().stream()
				.filter(r -> availableProcesses.containsKey(r.getProcess()))
				.forEach(p ->
				{
					ProcessMetadataInfo metadataInfo = availableProcesses.get(p.getProcess());
					processStore.updateProcess(new ProcessRecord(p.getProcess(),
							p.getCatalog(), p.isStarted(),
							ParameterSerializationHelper.serializeParameters(
									mergeParameters(p.getParams(), metadataInfo.metadata.getParameters())),
							p.isRegisterDelivery(), p.getRepeatDeliveryMaxCount(),
							p.getUndeliveredMessageKeepingDuration()));
				});

		// Channel cleanup runs after the process rows are deleted and uses the same filter as the
		// first pass, so it reaches exactly the removed processes.
		existingProcesses.values().stream()
				.filter(r -> !availableProcesses.containsKey(r.getProcess()))
				.forEach(process ->
				{
					privateChannelsTable.deleteByProcess(process.getProcess());
					channelsTable.clearProcessChannels(process.getProcess());
				});
	}

	/**
	 * The result is built only from metadata names. A stored value is kept only when its name
	 * exists and its type equals the metadata type; otherwise the metadata default is used. Stored
	 * names absent from metadata are dropped. Example: stored {a:int=5, b:string}, metadata {a:int
	 * default 0, c:bool default false} gives {a=5, c=false}; if a became a string it would reset
	 * to its default.
	 */
	private static Map<String, ProcessParameter> mergeParameters(String serialized,
			Map<String, IParameterRtMetadata> metadataParameters)
	{
		Map<String, ProcessParameter> existing = ParameterSerializationHelper.parseParameters(serialized);
		Map<String, ProcessParameter> result = new HashMap<>();

		for (Entry<String, IParameterRtMetadata> entry : metadataParameters.entrySet())
		{
			String paramName = entry.getKey();
			IParameterRtMetadata param = entry.getValue();
			if (existing.containsKey(paramName) && param.getType().equals(existing.get(paramName).getType()))
			{
				result.put(paramName, existing.get(paramName));
			}
			else
			{
				result.put(paramName, new ProcessParameter(paramName, param.getType(), param.getDefaultValue()));
			}
		}

		return result;
	}

	/**
	 * The result is keyed by the process type unique id, which is the key stored rows are matched
	 * against. A later process with the same id replaces an earlier one in the map.
	 */
	private Map<String, ProcessMetadataInfo> collectProcessMetadata()
	{
		Collection<RtMetadataObject> processMetadata = metadataResolver.getChildObjects(
				IIntegrationProcessBaseRtMetadata.root(), IIntegrationProcessRtMetadata.class,
				runtimeContext.getMetadataContext());
		Map<String, ProcessMetadataInfo> result = new HashMap<>(processMetadata.size());
		for (RtMetadataObject metadataObject : processMetadata)
		{
			IIntegrationProcessRtMetadata metadata = (IIntegrationProcessRtMetadata) metadataObject.getMetadata();
			ProcessMetadataInfo info = new ProcessMetadataInfo();

			info.uniqueId = metadata.processType().getUniqueId();
			info.fullName = metadata.processType().getQNames().inDefault().getFullName();
			info.description = metadata.description();
			// Each parameter definition is copied to a ProcessParameter holding only name, type
			// and default, ready to be serialized on insert.
			info.parameters = metadata.getParameters().entrySet().stream().collect(
					Collectors.toMap(Entry::getKey,
							e -> new ProcessParameter(e.getValue().getName(),
									e.getValue().getType(), e.getValue().getDefaultValue())));
			info.needsUpdate = false;
			// participantsCatalogId stays null when the process has no participants catalog.
			info.participantsCatalogId = metadata.participantsCatalog() == null ? null
					: metadata.participantsCatalog().getUniqueId();
			info.metadata = metadata;
			result.put(info.uniqueId, info);
		}
		return result;
	}

	@Override
	public HandlerOrder getOrder()
	{
		// Places this handler in the SECOND slot of HandlerOrder among after-apply handlers.
		return HandlerOrder.SECOND;
	}

	/**
	 * Mutable holder filled once per process in collectProcessMetadata. metadata keeps the source
	 * object so that synchronize can read its parameter definitions during the merge.
	 */
	private static final class ProcessMetadataInfo
	{
		String uniqueId;
		String fullName;
		String description;
		@Nullable
		String participantsCatalogId;
		Map<String, ProcessParameter> parameters;
		boolean needsUpdate;
		IIntegrationProcessRtMetadata metadata;
	}
}
