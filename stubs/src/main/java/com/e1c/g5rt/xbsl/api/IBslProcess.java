// Stand-in for the host's script engine: the running application process a handler is called in.
package com.e1c.g5rt.xbsl.api;

public interface IBslProcess {

    /** Closes the resource when the process ends; a failure to close is ignored. */
    void registerResourceSilent(AutoCloseable resource);

    /** The application's text form of a value. */
    String toString(Object value);
}
