/*
 * Writes the metadata of an undelivered message, everything except its body, as named fields into
 * a JSON generator that the caller has already positioned inside an object. A fixed, ordered list
 * of field specs pairs each output name with a function that reads that value from the message.
 * writeMessage walks the list, passes each value through a converter bound to the caller's BSL
 * process, and writes the result. The converter turns numbers into BigDecimal, turns dates,
 * durations, instants, byte arrays and nulls into the process's string form, and recurses into
 * lists and maps.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.esb.runtime.MessageMovement;
import com.e1c.g5rt.appengine.esb.runtime.UndeliveredMessage;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.esb.api.AbstractMessageParameterConverter;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.xbsl.api.IBslProcess;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

/**
 * Сериализует {@link UndeliveredMessage} как JSON-объект, в котором перечислены все поля кроме тела
 * сообщения.
 */
public final class MessageJsonWriter
{

	/**
	 * Поле сообщения, в котором передаётся идентификатор.
	 */
	public static final String ID_FIELD = "Id";

	/**
	 * Поле сообщения, в котором передаётся имя узла.
	 */
	public static final String NODE_NAME_FIELD = "NodeName";

	/**
	 * Поле сообщения, в котором передаётся идентификатор узла.
	 */
	public static final String NODE_ID_FIELD = "NodeId";

	/**
	 * Поле сообщения, в котором передаётся вид узла.
	 */
	public static final String NODE_KIND_FIELD = "NodeKind";

	/**
	 * Поле сообщения, в котором передаётся код участника.
	 */
	public static final String PARTICIPANT_CODE_FIELD = "ParticipantCode";

	/**
	 * Поле сообщения, в котором передаётся момент времени.
	 */
	public static final String INSTANT_FIELD = "Instant";

	/**
	 * Поле сообщения, в котором передаётся текст ошибки.
	 */
	public static final String ERROR_TEXT_FIELD = "ErrorText";

	/**
	 * Поле сообщения, в котором передаётся причина, по которой сообщение оказалось недоставленным.
	 */
	public static final String REASON_FIELD = "Reason";

	/**
	 * Поле сообщения, в котором передаётся коллекция параметров сообщения.
	 */
	public static final String PARAMETERS_FIELD = "Parameters";

	/**
	 * Поле сообщения, в котором передаётся коллекция перемещений сообщения.
	 */
	public static final String MOVEMENT_HISTORY_FIELD = "MovementHistory";

	/**
	 * Поле сообщения, в котором передаётся процесс.
	 */
	public static final String PROCESS_FIELD = "Process";

	/**
	 * The list order is the order in which fields appear in the output. Node id and reason are
	 * turned into strings here, by toString and by enum name. Movement history becomes a list of
	 * maps, so the converter only sees plain values, lists and maps. NodeKind is not a top-level
	 * field; it appears only inside each movement entry.
	 */
	private static final List<FieldSpec> FIELD_SPECS = List.of(
			new FieldSpec(ID_FIELD, UndeliveredMessage::getMessageId),
			new FieldSpec(NODE_NAME_FIELD, UndeliveredMessage::getNodeName),
			new FieldSpec(NODE_ID_FIELD, m -> m.getNodeId().toString()),
			new FieldSpec(PARTICIPANT_CODE_FIELD, UndeliveredMessage::getParticipantCode),
			new FieldSpec(INSTANT_FIELD, UndeliveredMessage::getInstant),
			new FieldSpec(ERROR_TEXT_FIELD, UndeliveredMessage::getErrorText),
			new FieldSpec(REASON_FIELD, m -> m.getErrorReason().name()),
			new FieldSpec(PARAMETERS_FIELD, UndeliveredMessage::getParameters),
			new FieldSpec(MOVEMENT_HISTORY_FIELD, m -> toNodeMaps(m.getMovementArray().asCollection())),
			new FieldSpec(PROCESS_FIELD, m -> m.getProcessRuntime().getFullName()));

	private MessageJsonWriter()
	{
		// Не предназначен для создания экземпляров.
	}

	public static void writeMessage(UndeliveredMessage message, JsonGenerator generator,
			IBslProcess process) throws IOException
	{
		// A new converter is made per call so it stays tied to this call's process, which does the
		// string formatting for dates, durations, instants, bytes and null values.
		ValueConverter converter = new ValueConverter(process);
		for (FieldSpec fieldSpec : FIELD_SPECS) {
			Object value = converter.convert(fieldSpec.extract(message));
			generator.writeObjectField(fieldSpec.name, value);
		}
	}

	/**
	 * Flattens each movement into a map with five keys: node name, node id as a string, node kind
	 * as its enum name, participant code and the raw instant. The instant is left for the
	 * converter to format later. An empty list gives an empty list.
	 */
	private static List<Map<String, Object>> toNodeMaps(List<MessageMovement> items)
	{
		List<Map<String, Object>> nodeMaps = new ArrayList<>(items.size());
		for (MessageMovement item : items) {
			// HashMap rounds a capacity of 5 up to 8, and its 0.75 load factor allows 6 entries
			// before resizing, so the five puts never resize. Key order inside each entry is not
			// fixed.
			Map<String, Object> itemMap = new HashMap<>(5);
			itemMap.put(NODE_NAME_FIELD, item.getNodeName());
			itemMap.put(NODE_ID_FIELD, item.getNodeId().toString());
			itemMap.put(NODE_KIND_FIELD, item.getNodeKind().name());
			itemMap.put(PARTICIPANT_CODE_FIELD, item.getParticipantCode());
			itemMap.put(INSTANT_FIELD, item.getInstant());
			nodeMaps.add(itemMap);
		}
		return nodeMaps;
	}

	/**
	 * Pairs an output field name with the function that reads its value from a message.
	 */
	private static final class FieldSpec
	{

		final String name;
		final Function<UndeliveredMessage, Object> extractor;

		FieldSpec(String name, Function<UndeliveredMessage, Object> extractor)
		{
			this.name = name;
			this.extractor = extractor;
		}

		Object extract(UndeliveredMessage message)
		{
			return extractor.apply(message);
		}
	}

	/**
	 * Maps each message value into a form the generator writes directly. Strings and booleans pass
	 * through, integral and floating values become BigDecimal (for example, Integer 7 becomes
	 * BigDecimal 7), and a Character becomes a one-letter string.
	 */
	private static final class ValueConverter extends AbstractMessageParameterConverter<Object>
	{

		private final IBslProcess process;

		private ValueConverter(IBslProcess process)
		{
			this.process = process;
		}

		@Override
		public Object convertNull()
		{
			// A null value is written as the process's string for the undefined value, not as JSON
			// null.
			return this.process.toString(UndefinedG5Type.VALUE_INSTANCE);
		}

		@Override
		public Object convertString(String value)
		{
			return value;
		}

		@Override
		public Object convertBigDecimal(BigDecimal value)
		{
			return value;
		}

		@Override
		public Object convertBoolean(Boolean value)
		{
			return value;
		}

		@Override
		public Object convertInteger(Integer value)
		{
			return BigDecimal.valueOf(value.intValue());
		}

		@Override
		public Object convertByte(Byte value)
		{
			return BigDecimal.valueOf(value.byteValue());
		}

		@Override
		public Object convertShort(Short value)
		{
			return BigDecimal.valueOf(value.shortValue());
		}

		@Override
		public Object convertLong(Long value)
		{
			return BigDecimal.valueOf(value.longValue());
		}

		@Override
		public Object convertFloat(Float value)
		{
			return BigDecimal.valueOf(value.floatValue());
		}

		@Override
		public Object convertDouble(Double value)
		{
			return BigDecimal.valueOf(value.doubleValue());
		}

		@Override
		public Object convertCharacter(Character value)
		{
			return value.toString();
		}

		@Override
		public Object convertByteArray(byte[] value)
		{
			return this.process.toString(ByteString.copyFrom(value));
		}

		@Override
		public Object convertDate(Date value)
		{
			return this.process.toString(value);
		}

		@Override
		public Object convertDuration(Duration value)
		{
			return this.process.toString(value);
		}

		@Override
		public Object convertInstant(Instant value)
		{
			return this.process.toString(value);
		}

		@Override
		public Object convertList(List<Object> value)
		{
			// Lists and maps call convert on every element or value, so nested values are
			// converted at any depth. A list keeps its order, while a map becomes a new map whose
			// key order is not kept.
			return value.stream().map(this::convert).collect(Collectors.toList());
		}

		@Override
		public Object convertMap(Map<String, Object> value)
		{
			return value.entrySet()
					.stream()
					.map(e -> Map.entry(e.getKey(), this.convert(e.getValue())))
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		}
	}

}
