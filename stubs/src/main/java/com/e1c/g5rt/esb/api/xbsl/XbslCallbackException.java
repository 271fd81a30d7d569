// Stand-in for the bus API: a handler call that failed, and why.
package com.e1c.g5rt.esb.api.xbsl;

public class XbslCallbackException extends RuntimeException {

    private final Reason reason;

    public XbslCallbackException(String message, Reason reason) {
        super(message);
        this.reason = reason;
    }

    public XbslCallbackException(Throwable cause) {
        super(cause);
        this.reason = Reason.RUNTIME_ERROR;
    }

    public Reason getReason() {
        return reason;
    }

    public enum Reason {
        RUNTIME_ERROR,
        WRONG_RETURN
    }
}
