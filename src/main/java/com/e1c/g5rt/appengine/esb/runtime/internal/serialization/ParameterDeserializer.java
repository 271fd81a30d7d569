/*
 * Turns a JSON envelope of the form {"type":..., "value":...} back into a Java value. Jackson
 * reads the envelope into a SerializedParameter, and the type decides how the value string is
 * parsed. List and map values hold nested envelope strings, so deserialize calls itself for each
 * element and the result mirrors the nesting the writer produced.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.serialization;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.esb.runtime.IMessageList;
import com.e1c.g5rt.bytes.ByteString;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

/**
 * Deserializes message parameter values that have been serialized with the {@link ParameterStringConverter}
 * serialization procedure. 
 */
public final class ParameterDeserializer {
	
	private static final ObjectMapper objectMapper = new ObjectMapper();
	
	private ParameterDeserializer() {}
	
	@Nullable
	public static Object deserialize(String value) {
		try {
			final SerializedParameter serParameter = objectMapper.readValue(value, SerializedParameter.class);
			switch (serParameter.getType()) {
			case NULL:
				return null;
			case BYTES:
				return ByteString.copyFromBase64String(serParameter.getValue()).toByteArray();
			case LIST:
				// The value is itself a JSON array of envelope strings; each one is decoded
				// recursively and element order is kept.
				final List<String> serList = objectMapper.readValue(serParameter.getValue(), List.class);
				final List<Object> list = new ArrayList<>(serList.size());
				for (String serListValue : serList) {
					list.add(deserialize(serListValue));
				}
				return list;
			case MAP:
				// Entries go into a HashMap, so the key order of the JSON object is not kept.
				final Map<String, String> serMap = objectMapper.readValue(serParameter.getValue(), Map.class);
				final Map<String, Object> map = new HashMap<>(serMap.size());
				for (Map.Entry<String, String> serEntry : serMap.entrySet()) {
					map.put(serEntry.getKey(), deserialize(serEntry.getValue()));
				}
				return map;
			case STRING:
				return serParameter.getValue();
			case CHARACTER:
				return serParameter.getValue().charAt(0);
			case BIG_DECIMAL:
				return new BigDecimal(serParameter.getValue());
			case INTEGER:
				return Integer.parseInt(serParameter.getValue());
			case BYTE:
				return Byte.parseByte(serParameter.getValue());
			case SHORT:
				return Short.parseShort(serParameter.getValue());
			case LONG:
				return Long.parseLong(serParameter.getValue());
			case FLOAT:
				return Float.parseFloat(serParameter.getValue());
			case DOUBLE:
				return Double.parseDouble(serParameter.getValue());
			case BOOLEAN:
				// Any text other than "true", ignoring case, yields false.
				return Boolean.parseBoolean(serParameter.getValue());
			case DATE:
				// Dates travel as whole epoch seconds, so a value of "90" becomes one minute
				// thirty seconds after the epoch.
				return Date.from(java.time.Instant.ofEpochSecond(Long.parseLong(serParameter.getValue())));
			case DURATION:
				return Duration.ofMillis(Long.parseLong(serParameter.getValue()));
			case INSTANT:
				return Instant.ofEpochMilli(Long.parseLong(serParameter.getValue()));
			default:
				// Reached only by a constant that none of the cases above handles.
				throw new IllegalArgumentException(IMessageList.INSTANCE
						.unsupportedParameterValueType(serParameter.getType().getSerializationName()));
			}
		} catch (JsonProcessingException e) {
			// Malformed JSON is rethrown unchecked; number format errors from the parse calls
			// above propagate unwrapped.
			throw new UncheckedIOException(e);
		}
	}
}
