// Stand-in for the host's bus types: the G5 types of the maps a process gives application code.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.collections.ReadableMapG5Type;

public final class ProcessTypes {

    public static final IG5Type PARTICIPANT_FIELD_MAP = ReadableMapG5Type.of(StringG5Type.INSTANCE, ValueTypes.anyValueType);
    public static final IG5Type PARTICIPANT_FIELDS_MAP = ReadableMapG5Type.of(StringG5Type.INSTANCE, PARTICIPANT_FIELD_MAP);
    public static final IG5Type CHANNEL_STATES_MAP = ReadableMapG5Type.of(StringG5Type.INSTANCE, ValueChangeRecordType.TYPE);
    public static final IG5Type NODE_CHANNEL_STATES_MAP = ReadableMapG5Type.of(EsbG5Types.NODE_TYPE, CHANNEL_STATES_MAP);

    private ProcessTypes() {
    }
}
