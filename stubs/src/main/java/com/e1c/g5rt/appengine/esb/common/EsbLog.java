// Stand-in for the host's bus runtime: the bus's log.
package com.e1c.g5rt.appengine.esb.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EsbLog {

    public static final Logger LOGGER = LoggerFactory.getLogger("esb");

    private EsbLog() {
    }
}
