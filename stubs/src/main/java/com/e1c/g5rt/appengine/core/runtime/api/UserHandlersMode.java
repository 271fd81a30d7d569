// Stand-in for the host's runtime: whether the application's handlers run.
package com.e1c.g5rt.appengine.core.runtime.api;

public enum UserHandlersMode {
    ENABLED,
    DISABLED
}
