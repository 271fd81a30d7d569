/*
 * Immutable JSON envelope of a type tag and a text value, shared by ParameterStringConverter and
 * ParameterDeserializer.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.serialization;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents a message parameter value serialized as json.
 */
final class SerializedParameter {

	@JsonProperty("type") 
	private final MessageParameterType type;
	@JsonProperty("value") 
	private final String value;

	/**
	 * Jackson builds instances through this constructor because the fields are final and there are
	 * no setters.
	 */
	@JsonCreator
	SerializedParameter(@JsonProperty("type") MessageParameterType type,
			@JsonProperty("value") String value) {
		this.type = type;
		this.value = value;
	}

	MessageParameterType getType() {
		return type;
	}

	String getValue() {
		return value;
	}
}
