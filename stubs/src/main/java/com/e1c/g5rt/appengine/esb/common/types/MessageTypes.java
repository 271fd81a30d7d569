// Stand-in for the host's bus types: the G5 types of collections of messages.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.types.IG5Type;

public final class MessageTypes {

    /** The item type of an array of undelivered messages. */
    public static final IG5Type UNDELIVERED_MESSAGE_ARRAY = UndeliveredMessageType.TYPE;

    private MessageTypes() {
    }
}
