// Stand-in for the host's bus types: the G5 type of the integration processes manager.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.types.IG5Type;

public final class EsbTypes {

    public static final IG5Type INTEGRATION_PROCESSES_MANAGER = new NamedG5Type("EsbTypes.INTEGRATION_PROCESSES_MANAGER");

    private EsbTypes() {
    }
}
