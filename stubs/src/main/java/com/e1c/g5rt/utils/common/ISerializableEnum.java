// Stand-in for the host's utilities: an enum constant with a name used when it is serialized.
package com.e1c.g5rt.utils.common;

public interface ISerializableEnum {

    String getSerializationName();
}
