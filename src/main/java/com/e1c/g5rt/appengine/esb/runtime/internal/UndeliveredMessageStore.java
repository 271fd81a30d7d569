/*
 * Persists undelivered integration-bus messages in two tables: one row per message, and one row
 * per message parameter linked by MessageId, with the message body held as a blob reference.
 * insert writes the message row and then its parameters as a batch. The read methods select
 * message rows, after which readRows loads all their parameters with a single IN query. findPage
 * pages through messages that have not expired, using a keyset cursor on (Instant, MessageId). The
 * delete methods remove parameter rows before message rows. Expiry is judged against the injected
 * clock at the time of each call.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import static com.e1c.g5.treesql.cursor.CursorDirection.Backward;
import static com.e1c.g5.treesql.cursor.CursorDirection.Forward;
import static com.e1c.g5.treesql.dsl.Expressions.constant;
import static com.e1c.g5.treesql.dsl.Expressions.namedParameter;
import static com.e1c.g5.treesql.dsl.QueryConstruct.columns;
import static com.e1c.g5.treesql.dsl.QueryConstruct.delete;
import static com.e1c.g5.treesql.dsl.QueryConstruct.field;
import static com.e1c.g5.treesql.dsl.QueryConstruct.from;
import static com.e1c.g5.treesql.dsl.QueryConstruct.into;
import static com.e1c.g5.treesql.dsl.QueryConstruct.parameters;
import static com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery;
import static com.e1c.g5.treesql.dsl.QueryConstruct.top;
import static com.e1c.g5.treesql.dsl.QueryConstruct.using;
import static com.e1c.g5.treesql.dsl.QueryConstruct.where;
import static com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.t1;
import static com.e1c.g5.treesql.dsl.RowsSourcePlaceHolder.t2;
import static com.e1c.g5.treesql.dsl.ViewWithoutAlias.view;
import static com.e1c.g5rt.utils.common.G5Preconditions.checkArgumentNotNull;
import static com.google.common.collect.Iterables.getOnlyElement;

import com.e1c.annotations.Nullable;
import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.types.misc.LongNameUtil;
import com.e1c.g5.treesql.ast.expressions.IExpression;
import com.e1c.g5.treesql.ast.misc.OrderDirection;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.SelectStatement;
import com.e1c.g5.treesql.cursor.OrderItem;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5rt.appengine.core.binary.BlobStorage;
import com.e1c.g5rt.appengine.core.binary.G5BinaryObjectRef;
import com.e1c.g5rt.appengine.core.commons.ClockProvider;
import com.e1c.g5rt.appengine.esb.common.types.DeliveryErrorReason;
import com.e1c.g5rt.appengine.esb.runtime.IMessageList;
import com.e1c.g5rt.appengine.esb.runtime.UndeliveredMessage;
import com.e1c.g5rt.appengine.esb.runtime.internal.serialization.ParameterDeserializer;
import com.e1c.g5rt.appengine.esb.runtime.internal.serialization.ParameterStringConverter;
import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.xbsl.PathNode;
import com.e1c.g5rt.types.utils.QName;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.Instant;

/**
 * Репозиторий недоставленных сообщений.
 */
public final class UndeliveredMessageStore
{
	private static final Logger LOGGER = LoggerFactory.getLogger(UndeliveredMessageStore.class);
	/**
	 * Host parameter names bound into queries: the TOP row limit and the current instant used for
	 * the expiry checks.
	 */
	private static final String SIZE_PARAM = "size";
	private static final String NOW_PARAM = "now";

	private final ITreeSqlExecutor executor;
	private final BlobStorage binaryStorage;
	private final ClockProvider clock;
	/**
	 * Table names are resolved once from the QNames given to the constructor.
	 */
	private final LongName messagesTable;
	private final LongName parametersTable;

	/**
	 * Конструктор.
	 */
	public UndeliveredMessageStore(ITreeSqlExecutor treeSqlExecutor, BlobStorage binaryStorage,
			ClockProvider clockProvider, QName messageStorageQName, QName parametersQName)
	{
		this.executor = treeSqlExecutor;
		this.binaryStorage = binaryStorage;
		this.clock = clockProvider;
		this.messagesTable = LongNameUtil.fromQName(messageStorageQName);
		this.parametersTable = LongNameUtil.fromQName(parametersQName);
	}

	/**
	 * Вставка информации об недоставленном сообщении и его параметров.
	 */
	public boolean insert(UndeliveredMessageData messageData, Instant expirationTime)
	{
		// Returns whether the message row was inserted. Parameter rows are written afterwards
		// regardless of that count.
		checkArgumentNotNull(messageData);
		Map<String, Object> messagesRow = buildRow(messageData, expirationTime);
		// The column list and the host parameter names both come from the same row map keys, so
		// they line up one to one.
		InsertValuesStatement insertMessage = QueryConstruct.insert(into(messagesTable),
				columns(messagesRow.keySet().toArray(new String[0])), parameters(messagesRow.keySet()));
		int count = executor.executeDml(insertMessage, new HostParameterContainer(messagesRow));
		insertParameters(messageData.id, messageData.parameters);
		LOGGER.trace("Table {}: {} message records inserted", messagesTable, count);
		return count > 0;
	}

	/**
	 * Map keys are the column names of the messages table and also serve as host parameter names.
	 * DeliveryErrorReason is stored as its ordinal and read back with fromOrdinal, so reordering
	 * that enum changes what existing rows mean.
	 */
	private Map<String, Object> buildRow(UndeliveredMessageData messageData, Instant expirationTime)
	{
		Map<String, Object> messagesRow = new HashMap<>();
		messagesRow.put("MessageId", messageData.getId());
		messagesRow.put("EsbMessageId", messageData.getEsbMessageId());
		messagesRow.put("Instant", messageData.getInstant());
		messagesRow.put("ExpirationInstant", expirationTime);
		messagesRow.put("ErrorText", messageData.getErrorText());
		messagesRow.put("MessageRef",
				new G5BinaryObjectRef(messageData.getMessageRef(), false));
		messagesRow.put("DeliveryErrorReason", messageData.getDeliveryErrorReason().ordinal());
		messagesRow.put("NodeId", messageData.getNodeId());
		messagesRow.put("NodeName", messageData.getNodeName());
		messagesRow.put("ParticipantCode", messageData.getParticipantCode());
		messagesRow.put("MovementHistory", serializeHistory(messageData.getMovementHistory()));
		return messagesRow;
	}

	/**
	 * Joins serialized path nodes with ';'. Two nodes become "n1;n2", where each part is that
	 * node's serialized form; an empty history becomes an empty string.
	 */
	private static String serializeHistory(List<PathNode> movementHistory)
	{
		return movementHistory.stream().map(PathNode::serialize).collect(Collectors.joining(";"));
	}

	/**
	 * Reverses serializeHistory. The empty check is needed because "".split(";") yields one empty
	 * element, which would otherwise be passed to PathNode.deserialize.
	 */
	private static List<PathNode> deserializeHistory(String movementHistory)
	{
		if (movementHistory.isEmpty())
		{
			return new ArrayList<>();
		}
		return Arrays.stream(movementHistory.split(";")).map(PathNode::deserialize).collect(Collectors.toList());
	}

	/**
	 * Each parameter gets a fresh random ParameterId, and all rows go to the executor in one
	 * batch. With no parameters the batch is empty.
	 */
	private void insertParameters(UUID messageId, Map<String, Object> parameters)
	{

		InsertValuesStatement insertParam = QueryConstruct.insert(into(parametersTable),
				columns("ParameterId", "MessageId", "Name",
						"Value"),
				parameters("ParameterId", "MessageId", "Name",
						"Value"));

		List<HostParameterContainer> paramBatch = new ArrayList<>(parameters.size());
		for (Entry<String, Object> parameter : parameters.entrySet())
		{
			String serializedValue = serializeParameter(parameter);
			paramBatch.add(HostParameterContainer.of("ParameterId", UUID.randomUUID(),
					"MessageId", messageId, "Name", parameter.getKey(),
					"Value", serializedValue));
		}

		executor.executeDmlBatch(insertParam, paramBatch);
	}

	/**
	 * Any converter failure is rethrown as IntegrationBusException naming the parameter key. This
	 * happens while the batch is being built, after insert has already written the message row.
	 */
	private static String serializeParameter(Entry<String, Object> parameter)
	{
		try
		{
			return ParameterStringConverter.serialize(parameter.getValue());
		}
		catch (Exception e)
		{
			String errorMessage = IMessageList.INSTANCE.failedToSerializeMessageParameter(parameter.getKey());
			throw new IntegrationBusException(errorMessage, e);
		}
	}

	/**
	 * Поиск недоставленного сообщения по его идентификатору.
	 */
	public UndeliveredMessageData findByMessageId(UUID messageId)
	{
		// TOP is bound to 1, so at most one row is read and null is returned when no row matches.
		// Unlike findPage, there is no expiry filter, so expired messages are still found here.
		Map<String, Object> queryParams = Map.of(SIZE_PARAM, 1, "MessageId", messageId);

		// @formatter:off
		SelectStatement selectQuery = selectQuery(selectColumns(),
				from(messagesTable),
				where(field("MessageId").eq(namedParameter("MessageId"))),
				null,
				null,
				top(namedParameter(SIZE_PARAM)));
		// @formatter:on

		try (ITreeSqlRowSet result = executor.executeQuery(selectQuery, new HostParameterContainer(queryParams)))
		{
			List<UndeliveredMessageData> messages = readRows(result);
			return messages.isEmpty() ? null : messages.get(0);
		}
	}

	/**
	 * These are the columns readRows expects. ExpirationInstant is not selected and is not part of
	 * UndeliveredMessageData.
	 */
	private static SelectList selectColumns()
	{
		return SelectList.select(field("MessageId"),
				field("EsbMessageId"), field("Instant"),
				field("ErrorText"), field("MessageRef"),
				field("DeliveryErrorReason"), field("NodeId"),
				field("NodeName"),
				field("ParticipantCode"), field("MovementHistory"));
	}

	/**
	 * All rows are buffered first because the parameters of the whole result are loaded in one
	 * query before any message object is built.
	 */
	private List<UndeliveredMessageData> readRows(ITreeSqlRowSet rowSet)
	{
		List<ITreeSqlRow> rows = new ArrayList<>();
		Collection<UUID> ids = new ArrayList<>();
		for (ITreeSqlRow row : rowSet)
		{
			rows.add(row);
			ids.add(row.getUuid("MessageId"));
		}

		Map<UUID, Map<String, Object>> parameters = loadParameters(ids);

		List<UndeliveredMessageData> messages = new ArrayList<>(ids.size());
		for (ITreeSqlRow row : rows)
		{
			UUID id = row.getUuid("MessageId");
			String encodedHistory = row.getString("MovementHistory");
			UndeliveredMessageData undeliveredMessage = new UndeliveredMessageData(id,
					row.getString("EsbMessageId"),
					row.getStringOrNull("ErrorText"),
					row.getInstant("Instant"), parameters.remove(id),
					deserializeHistory(encodedHistory),
					((G5BinaryObjectRef) row.get("MessageRef")).id(),
					DeliveryErrorReason.fromOrdinal(row.getNumber("DeliveryErrorReason").intValue()),
					row.getUuid("NodeId"),
					row.getString("NodeName"),
					row.getStringOrNull("ParticipantCode"));
			messages.add(undeliveredMessage);
		}
		return messages;
	}

	/**
	 * Поиск недоставленных сообщений с учетом фильтра и ограничением.
	 */
	public List<UndeliveredMessageData> findPage(@Nullable UndeliveredMessage filter, int count, boolean forward)
	{
		// count becomes the TOP limit. now is read once, so the expiry filter of the query uses a
		// single instant. filter marks where the previous page ended; null starts from the first
		// row in the chosen order.
		Map<String, Object> queryParams = new HashMap<>(
				Map.of(SIZE_PARAM, count, NOW_PARAM, clock.getClock().instant()));
		if (filter != null)
		{
			queryParams.put("MessageId", filter.getRecordId());
			queryParams.put("Instant", filter.getInstant());
		}

		try (ITreeSqlRowSet rowSet = executor.executeQuery(
				selectQuery(selectColumns(), from(messagesTable), where(buildCursorCondition(filter, forward)),
						null, null, top(namedParameter(SIZE_PARAM))).orderBy(buildOrder(forward)),
				new HostParameterContainer(queryParams)))
		{
			List<UndeliveredMessageData> messages = readRows(rowSet);
			// Backward pages are read in the opposite sort order and reversed here, so callers
			// always get rows in forward order. Example: backward rows read as t4, t5 are returned
			// as t5, t4.
			return forward ? messages : Lists.reverse(messages);
		}
	}

	/**
	 * Forward sorts by Instant descending with MessageId ascending as tie-breaker. Backward flips
	 * both keys, so TOP takes the rows nearest the cursor on the other side.
	 */
	private static List<IExpression> buildOrder(boolean forward)
	{
		List<IExpression> order = new ArrayList<>(2);
		if (forward)
		{
			order.add(field("Instant").desc());
			order.add(field("MessageId").asc());
		}
		else
		{
			order.add(field("Instant").asc());
			order.add(field("MessageId").desc());
		}
		return order;
	}

	private IExpression buildCursorCondition(@Nullable UndeliveredMessage filter, boolean forward)
	{
		// Only rows with ExpirationInstant strictly after now are visible. This is the complement
		// of the <= test in deleteExpired, so a row is either listed or removable, never both.
		IExpression notExpired = field("ExpirationInstant")
				.gt(namedParameter(NOW_PARAM));
		if (filter != null)
		{
			OrderItem instantOrder = new OrderItem(
					Collections.singletonList(field("Instant")),
					OrderDirection.DESC);
			OrderItem messageIdOrder = new OrderItem(
					Collections.singletonList(field("MessageId")), OrderDirection.ASC);
			// Builds a keyset condition over the forward sort keys from the filter's instant and
			// record id as constants, pointed forward or backward. getOnlyElement requires the
			// executor to return exactly one expression.
			IExpression cursorCondition = getOnlyElement(executor.createCursorCondition(
					List.of(instantOrder, messageIdOrder),
					List.of(constant(filter.getInstant()), constant(filter.getRecordId())),
					forward ? Forward : Backward, false));
			return notExpired.and(cursorCondition);
		}
		return notExpired;
	}

	/**
	 * One query fetches the parameters of all given messages through IN on MessageId. The map is
	 * pre-filled so that every requested id is present even without rows.
	 */
	private Map<UUID, Map<String, Object>> loadParameters(Collection<UUID> ids)
	{
		SelectStatement selectQuery = selectQuery(
				SelectList.select(t2().field("MessageId"),
						t2().field("Name"), t2().field("Value")),
				from(view(parametersTable).as(t2())),
				where(t2().field("MessageId").inValues(ids)));
		try (ITreeSqlRowSet result = executor.executeQuery(selectQuery))
		{
			Map<UUID, Map<String, Object>> parameters = new HashMap<>(ids.size());
			ids.forEach(id -> parameters.put(id, new HashMap<>()));
			for (ITreeSqlRow row : result)
			{
				String parameterName = row.getString("Name");
				Object parameterValue = deserializeParameter(parameterName,
						row.getStringOrNull("Value"));
				// Rows come only for requested ids, so the pre-filled map always has an entry for
				// the row's MessageId.
				parameters.get(row.getUuid("MessageId")).put(parameterName, parameterValue);
			}
			return parameters;
		}
	}

	/**
	 * Any deserializer failure is rethrown as IntegrationBusException naming the parameter, which
	 * aborts the whole read.
	 */
	private static Object deserializeParameter(String parameterName, String parameterValueString)
	{
		try
		{
			return ParameterDeserializer.deserialize(parameterValueString);
		}
		catch (Exception e)
		{
			String errorMessage = IMessageList.INSTANCE
					.failedToDeserializeMessageParameterFromString(parameterName);
			throw new IntegrationBusException(errorMessage, e);
		}
	}

	/**
	 * Удаление недоставленных сообщений с истекшим сроком действия.
	 */
	public void deleteExpired()
	{
		// now is read once and bound to both deletes, so both tables use the same cutoff.
		Instant now = clock.getClock().instant();

		// @formatter:off
		SelectStatement selectIds = selectQuery(
				SelectList.select(t1().field("MessageId")),
				from(view(messagesTable).as(t1())),
				where(t1().field("ExpirationInstant")
						.ltOrEq(namedParameter(NOW_PARAM))));
		// @formatter:on
		for (LongName table : Arrays.asList(parametersTable, messagesTable))
		{
			// Parameter rows are deleted first because their delete finds expired ids through a
			// subquery on the messages table. Deleting message rows first would leave those
			// parameter rows unmatched.
			DeleteStatement deleteExpired = delete(t2(),
					using(view(table).as(t2())),
					where(t2().field("MessageId").in(selectIds)));
			int count = executor.executeDml(deleteExpired, HostParameterContainer.of(NOW_PARAM, now));
			LOGGER.trace("Table {}: {} old records cleaned", table, count);
		}
	}

	/**
	 * Удаление недоставленного сообщения по его идентификатору.
	 */
	public void deleteByMessageId(UUID messageId)
	{
		// Does nothing when no row has this id. Otherwise it deletes the body blob, then the
		// parameter rows, then the message row, all with the same MessageId binding.
		checkArgumentNotNull(messageId);

		// @formatter:off
		SelectStatement select = selectQuery(
				SelectList.select(field("MessageId"),
						field("MessageRef")),
				from(view(messagesTable).as(t2())),
				where(t2().field("MessageId")
						.eq(namedParameter("MessageId"))));
		// @formatter:on
		HostParameterContainer queryParams = HostParameterContainer.of("MessageId",
				messageId);
		try (ITreeSqlRowSet result = executor.executeQuery(select, queryParams))
		{
			Iterator<ITreeSqlRow> iterator = result.iterator();
			if (iterator.hasNext())
			{
				// The blob id is read from the message row before that row is deleted, because the
				// row is where this store keeps it.
				BlobId body = ((G5BinaryObjectRef) iterator.next().get("MessageRef"))
						.id();
				binaryStorage.delete(body);
				for (LongName table : Arrays.asList(parametersTable, messagesTable))
				{
					DeleteStatement deleteByMessageQuery = delete(from(table),
							where(field("MessageId")
									.eq(namedParameter("MessageId"))));
					int count = executor.executeDml(deleteByMessageQuery, queryParams);
					LOGGER.trace("Table {}: {} records deleted", table, count);
				}
			}
		}
	}

	/**
	 * Данные недоставленного сообщения.
	 */
	public static final class UndeliveredMessageData
	{
		/**
		 * Immutable carrier between the store and its callers. The parameters map and history list
		 * are kept as passed in, not copied. errorText and participantCode may be null.
		 */
		private final UUID id;
		private final String esbMessageId;
		private final String errorText;
		private final Instant instant;
		private final Map<String, Object> parameters;
		private final List<PathNode> movementHistory;
		private final BlobId messageRef;
		private final DeliveryErrorReason deliveryErrorReason;
		private final UUID nodeId;
		private final String nodeName;
		private final String participantCode;

		public UndeliveredMessageData(UUID id, String esbMessageId, @Nullable String errorText, Instant instant,
				Map<String, Object> parameters, List<PathNode> movementHistory, BlobId messageRef,
				DeliveryErrorReason deliveryErrorReason, UUID nodeId, String nodeName,
				@Nullable String participantCode)
		{
			this.id = id;
			this.esbMessageId = esbMessageId;
			this.errorText = errorText;
			this.instant = instant;
			this.parameters = parameters;
			this.movementHistory = movementHistory;
			this.messageRef = messageRef;
			this.deliveryErrorReason = deliveryErrorReason;
			this.nodeId = nodeId;
			this.nodeName = nodeName;
			this.participantCode = participantCode;
		}

		public UUID getId()
		{
			return id;
		}

		public String getEsbMessageId()
		{
			return esbMessageId;
		}

		public String getErrorText()
		{
			return errorText;
		}

		public Instant getInstant()
		{
			return instant;
		}

		public Map<String, Object> getParameters()
		{
			return parameters;
		}

		public List<PathNode> getMovementHistory()
		{
			return movementHistory;
		}

		public BlobId getMessageRef()
		{
			return messageRef;
		}

		public DeliveryErrorReason getDeliveryErrorReason()
		{
			return deliveryErrorReason;
		}

		public UUID getNodeId()
		{
			return nodeId;
		}

		public String getNodeName()
		{
			return this.nodeName;
		}

		public String getParticipantCode()
		{
			return this.participantCode;
		}

		@Override
		public String toString()
		{
			// Prints every field, including all parameter values.
			return "UndeliveredMessageData{" +
					"id=" + id +
					", messageId='" + esbMessageId + '\'' +
					", errorText='" + errorText + '\'' +
					", instant=" + instant +
					", parameters=" + parameters +
					", movementHistory=" + movementHistory +
					", messageBodyRef=" + messageRef +
					", deliveryErrorReason=" + deliveryErrorReason +
					", nodeId=" + nodeId +
					", nodeName='" + nodeName + '\'' +
					", participantCode='" + participantCode + '\'' +
					'}';
		}
	}
}
