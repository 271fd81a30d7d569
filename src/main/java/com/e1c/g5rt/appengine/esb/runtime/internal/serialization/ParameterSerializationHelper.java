/*
 * Converts process parameters to and from a JSON array of flat records, each with a name, a type
 * tag and one value field for that type. parseParameters reads the array into ParameterDto objects
 * and rebuilds a map keyed by name. serializeParameters maps each supported parameter to a
 * ParameterDto through a per-type converter and writes the array. Only string, boolean, number and
 * duration parameters take part, and both directions report JSON failures as
 * IntegrationBusException.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.serialization;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.esb.common.ProcessParameter;
import com.e1c.g5rt.esb.api.IMessageList;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.types.base.BooleanG5Type;
import com.e1c.g5rt.types.base.DurationG5Type;
import com.e1c.g5rt.types.base.NumberG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.threeten.bp.Duration;

/**
 * Helper for parsing string representation of the parameter list.
 */
public final class ParameterSerializationHelper {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    private ParameterSerializationHelper() {
    }

	public static Map<String, ProcessParameter> parseParameters(@Nullable String parameters) {
		// Null, empty or whitespace-only input gives an empty mutable map instead of a JSON error.
		if (parameters == null || parameters.trim().isEmpty()) {
			return new HashMap<>();
		}

		TypeReference<ParameterDto[]> typeRef = new TypeReference<ParameterDto[]>() {
		};
		try {
			// Two records with the same name make Collectors.toMap throw IllegalStateException,
			// which is not caught here.
			return Arrays.stream(objectMapper.readValue(parameters, typeRef))
					.collect(Collectors.toMap(ParameterDto::getName, ParameterDto::toParameter));
		} catch (IOException e) {
			throw new IntegrationBusException(IMessageList.Messages.parameterDeserializationError(), e);
		}
	}

	public static String serializeParameters(Map<String, ProcessParameter> parameters) {
		// Keys are the type singletons, compared with the parameter's getType(). A parameter of
		// any other type is dropped silently, so the written array can be shorter than the input
		// map.
		Map<Object, ParameterType> supportedTypes = ImmutableMap.of(StringG5Type.INSTANCE, ParameterType.STRING,
				BooleanG5Type.INSTANCE, ParameterType.BOOLEAN,
				NumberG5Type.INSTANCE, ParameterType.NUMBER,
				DurationG5Type.INSTANCE, ParameterType.DURATION);
		Map<Object, Function<ProcessParameter, ParameterDto>> converters = ImmutableMap.of(StringG5Type.INSTANCE, ParameterDto::ofString,
				BooleanG5Type.INSTANCE, ParameterDto::ofBoolean,
				NumberG5Type.INSTANCE, ParameterDto::ofNumber,
				DurationG5Type.INSTANCE, ParameterDto::ofDuration);

		ParameterDto[] parameterDtos = parameters.values().stream()
				.filter(par -> supportedTypes.get(par.getType()) != null)
				.map(par -> converters.get(par.getType()).apply(par))
				.toArray(ParameterDto[]::new);

		try {
			return objectMapper.writeValueAsString(parameterDtos);
		} catch (JsonProcessingException e) {
			throw new IntegrationBusException(IMessageList.Messages.parameterSerializationError(), e);
		}
	}

	/**
	 * Wire shape of one parameter: only the field matching type is filled, and the others stay
	 * null, or false for bool.
	 */
	private static final class ParameterDto {

		@JsonProperty("name")
		private String name;
		@JsonProperty("number")
		private BigDecimal number;
		@JsonProperty("bool")
		private boolean bool;
		@JsonProperty("string")
		private String string;
		@JsonProperty("duration")
		private Duration duration;
		@JsonProperty("type")
		private ParameterType type;

		ProcessParameter toParameter() {
			// Rebuilds a parameter from the field named by the tag, so a BOOLEAN record without a
			// "bool" field yields false.
			switch (type) {
			case BOOLEAN:
				return new ProcessParameter(name, BooleanG5Type.INSTANCE, bool);
			case DURATION:
				return new ProcessParameter(name, DurationG5Type.INSTANCE, duration);
			case NUMBER:
				return new ProcessParameter(name, NumberG5Type.INSTANCE, number);
			case STRING:
				return new ProcessParameter(name, StringG5Type.INSTANCE, string);
			}
			// Every constant returns above, so this line only satisfies the compiler's need for a
			// return.
			throw new AssertionError();
		}

		static ParameterDto ofString(ProcessParameter par) {
			ParameterDto dto = new ParameterDto();
			dto.name = par.getName();
			// The value is cast without a check, so it must be a String or null.
			dto.string = (String) par.getValue();
			dto.type = ParameterType.STRING;
			return dto;
		}

		static ParameterDto ofBoolean(ProcessParameter par) {
			ParameterDto dto = new ParameterDto();
			dto.name = par.getName();
			// The cast unboxes into the primitive field, so the parameter value must be a non-null
			// Boolean.
			dto.bool = (Boolean) par.getValue();
			dto.type = ParameterType.BOOLEAN;
			return dto;
		}

		static ParameterDto ofNumber(ProcessParameter par) {
			ParameterDto dto = new ParameterDto();
			dto.name = par.getName();
			dto.number = (BigDecimal) par.getValue();
			dto.type = ParameterType.NUMBER;
			return dto;
		}

		static ParameterDto ofDuration(ProcessParameter par) {
			ParameterDto dto = new ParameterDto();
			dto.name = par.getName();
			dto.duration = (Duration) par.getValue();
			dto.type = ParameterType.DURATION;
			return dto;
		}

		public ParameterType getType() {
			return type;
		}

		public void setType(ParameterType type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public BigDecimal getNumber() {
			return number;
		}

		public void setNumber(BigDecimal number) {
			this.number = number;
		}

		public boolean isBool() {
			return bool;
		}

		public void setBool(boolean bool) {
			this.bool = bool;
		}

		public String getString() {
			return string;
		}

		public void setString(String string) {
			this.string = string;
		}

		/**
		 * Duration goes on the wire as a decimal string of nanoseconds, so 2 seconds becomes
		 * "2000000000"; null stays null.
		 */
		@JsonGetter("duration")
		public String getDuration() {
			return duration != null ? Long.toString(this.duration.toNanos()) : null;
		}

		@JsonSetter("duration")
		public void setDuration(@Nullable String duration) {
			// Parses that nanosecond string back, so "1500000" gives 1.5 ms.
			this.duration = duration != null ? Duration.ofNanos(Long.parseLong(duration)) : null;
		}
	}

	/**
	 * Type tag written into each record; its constant names are the tag strings Jackson reads and
	 * writes.
	 */
	private enum ParameterType {
		STRING,
		NUMBER,
		BOOLEAN,
		DURATION;
	}
}
