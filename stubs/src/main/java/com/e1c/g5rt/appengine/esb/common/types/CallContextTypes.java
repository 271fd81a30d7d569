// Stand-in for the host's bus types: the G5 types of a handler's call context.
package com.e1c.g5rt.appengine.esb.common.types;

public final class CallContextTypes {

    private CallContextTypes() {
    }

    /** The type of the call context of one process type's handlers. */
    public static final class ItemType extends NamedG5Type {

        public ItemType(String processName) {
            super(processName + ".CallContext");
        }
    }
}
