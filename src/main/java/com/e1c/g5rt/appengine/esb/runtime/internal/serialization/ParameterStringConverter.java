/*
 * Encodes a message parameter value as a JSON envelope string {"type":..., "value":...} that
 * ParameterDeserializer reads back. The static serialize hands the value to the base class's
 * convert on a shared instance. The convertX overrides, one per supported type, each delegate to a
 * serializeX method that turns the value into text and wraps it with toJson. Lists and maps are
 * encoded element by element through serialize, so nesting at any depth is handled the same way.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.serialization;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.esb.api.AbstractMessageParameterConverter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

/**
 * Serializes the custom esb message parameters to a string value.
 */
public final class ParameterStringConverter extends AbstractMessageParameterConverter<String> {

	/**
	 * One instance with no fields of its own is shared by every caller of serialize.
	 */
	private static final ParameterStringConverter instance = new ParameterStringConverter();
	private static final ObjectMapper objectMapper = new ObjectMapper();

	private ParameterStringConverter() {}

	public static String serialize(Object value) {
		return instance.convert(value);
	}

	public String serializeNull() {
		// Null carries an empty value string; the reader ignores the value for this type.
		return toJson(MessageParameterType.NULL, "");
	}

	public String serializeString(String value) {
		return toJson(MessageParameterType.STRING, value);
	}

	public String serializeBigDecimal(BigDecimal value) {
		return toJson(MessageParameterType.BIG_DECIMAL, value.toString());
	}

	public String serializeBoolean(Boolean value) {
		return toJson(MessageParameterType.BOOLEAN, value.toString());
	}

	public String serializeInteger(Integer value) {
		return toJson(MessageParameterType.INTEGER, value.toString());
	}

	public String serializeByte(Byte value) {
		return toJson(MessageParameterType.BYTE, value.toString());
	}

	public String serializeShort(Short value) {
		return toJson(MessageParameterType.SHORT, value.toString());
	}

	public String serializeLong(Long value) {
		return toJson(MessageParameterType.LONG, value.toString());
	}

	public String serializeFloat(Float value) {
		return toJson(MessageParameterType.FLOAT, value.toString());
	}

	public String serializeDouble(Double value) {
		return toJson(MessageParameterType.DOUBLE, value.toString());
	}

	public String serializeCharacter(Character value) {
		return toJson(MessageParameterType.CHARACTER, value.toString());
	}

	public String serializeBytes(byte[] value) {
		// Bytes travel as Base64 text, which the reader decodes with ByteString.
		return toJson(MessageParameterType.BYTES, ByteString.copyFrom(value).toBase64String());
	}

	public String serializeDate(Date value) {
		// Only whole epoch seconds are kept, so a Date 1,500 ms after the epoch is written as "1"
		// and reads back as 1,000 ms.
		return toJson(MessageParameterType.DATE, String.valueOf(value.toInstant().getEpochSecond()));
	}

	public String serializeDuration(Duration value) {
		// Durations are written as whole milliseconds and Instants as epoch milliseconds, matching
		// the reader's ofMillis and ofEpochMilli.
		return toJson(MessageParameterType.DURATION, String.valueOf(value.toMillis()));
	}

	public String serializeInstant(Instant value) {
		return toJson(MessageParameterType.INSTANT, String.valueOf(value.toEpochMilli()));
	}

	public String serializeList(List<Object> value) {
		// Each element first becomes its own envelope string. The list of those strings is then
		// written as a JSON array and placed as text inside the outer LIST envelope, so [1] yields
		// the value ["{\"type\":\"INTEGER\",\"value\":\"1\"}"].
		final List<String> serializedValues = value.stream()
				.map(ParameterStringConverter::serialize)
				.collect(Collectors.toCollection(() -> new ArrayList<>(value.size())));
		try {
			return toJson(MessageParameterType.LIST, objectMapper.writeValueAsString(serializedValues));
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String serializeMap(Map<String, Object> value) {
		final Map<String, String> serializedMap = value.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, e -> serialize(e.getValue())));
		try {
			return toJson(MessageParameterType.MAP, objectMapper.writeValueAsString(serializedMap));
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Shared wrapper for every type: it builds the envelope and turns Jackson's checked exception
	 * into UncheckedIOException.
	 */
	private static String toJson(MessageParameterType type, String value) {
		try {
			return objectMapper.writeValueAsString(new SerializedParameter(type, value));
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String convertMap(Map value) {
		return serializeMap(value);
	}

	@Override
	public String convertList(List value) {
		return serializeList(value);
	}

	@Override
	public String convertInstant(Instant value) {
		return serializeInstant(value);
	}

	@Override
	public String convertDuration(Duration value) {
		return serializeDuration(value);
	}

	@Override
	public String convertDate(Date value) {
		return serializeDate(value);
	}

	@Override
	public String convertByteArray(byte[] value) {
		return serializeBytes(value);
	}

	@Override
	public String convertCharacter(Character value) {
		return serializeCharacter(value);
	}

	@Override
	public String convertDouble(Double value) {
		return serializeDouble(value);
	}

	@Override
	public String convertFloat(Float value) {
		return serializeFloat(value);
	}

	@Override
	public String convertLong(Long value) {
		return serializeLong(value);
	}

	@Override
	public String convertShort(Short value) {
		return serializeShort(value);
	}

	@Override
	public String convertByte(Byte value) {
		return serializeByte(value);
	}

	@Override
	public String convertInteger(Integer value) {
		return serializeInteger(value);
	}

	@Override
	public String convertBoolean(Boolean value) {
		return serializeBoolean(value);
	}

	@Override
	public String convertBigDecimal(BigDecimal value) {
		return serializeBigDecimal(value);
	}

	@Override
	public String convertString(String value) {
		return serializeString(value);
	}
	@Override
	public String convertNull() {
		return serializeNull();
	}
}
