// Stand-in for the host's bus types: the G5 type of a bus message.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.types.IG5Type;

public final class EsbMessageTypes {

    public static final IG5Type MESSAGE_TYPE = new NamedG5Type("EsbMessageTypes.MESSAGE_TYPE");

    private EsbMessageTypes() {
    }
}
