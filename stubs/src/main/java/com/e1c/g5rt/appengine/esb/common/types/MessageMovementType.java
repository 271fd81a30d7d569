// Stand-in for the host's bus types: the G5 type of a step of a message's path.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.types.IG5Type;

public final class MessageMovementType {

    public static final IG5Type TYPE = new NamedG5Type("MessageMovementType.TYPE");

    private MessageMovementType() {
    }
}
