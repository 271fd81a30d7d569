// Stand-in for the host's bus types: why a message was not delivered.
package com.e1c.g5rt.appengine.esb.common.types;

public enum DeliveryErrorReason {
    INTERNAL_ERROR,
    HANDLER_ERROR,
    NODE_ERROR,
    UNKNOWN_RECIPIENT,
    INCORRECT_RECIPIENT_ATTRIBUTE,
    MESSAGE_EXPIRATION;

    public static DeliveryErrorReason fromOrdinal(int ordinal) {
        return values()[ordinal];
    }

    /** The reason of the bus's name. */
    public static DeliveryErrorReason fromEsbValue(String reason) {
        return valueOf(reason);
    }
}
