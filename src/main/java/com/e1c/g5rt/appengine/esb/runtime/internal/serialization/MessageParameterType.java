package com.e1c.g5rt.appengine.esb.runtime.internal.serialization;

import com.e1c.g5rt.utils.common.ISerializableEnum;

/**
 * Possible types of the custom message parameter value. Those types are supported by the serialization operation.
 */
enum MessageParameterType implements ISerializableEnum {

	/**
	 * Jackson writes these constant names into the SerializedParameter JSON, so renaming or
	 * removing one stops earlier values from being read.
	 */
	NULL("NULL"),

	BYTES("BYTES"),

	LIST("LIST"),

	MAP("MAP"),

	STRING("STRING"),

	CHARACTER("CHARACTER"),

	BIG_DECIMAL("BIG_DECIMAL"),

	INTEGER("INTEGER"),

	BYTE("BYTE"),

	SHORT("SHORT"),

	LONG("LONG"),

	FLOAT("FLOAT"),

	DOUBLE("DOUBLE"),

	BOOLEAN("BOOLEAN"),

	DATE("DATE"),

	DURATION("DURATION"),

	INSTANT("INSTANT");

	/**
	 * Equals the constant name and also appears in error messages.
	 */
	private final String serializationName;

	MessageParameterType(String serializationName) {
		this.serializationName = serializationName;
	}

	@Override
	public String getSerializationName() {
		return this.serializationName;
	}
}
