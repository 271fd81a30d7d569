// Stand-in for the host's bus types: the G5 type of a process's scheme view (its environment).
package com.e1c.g5rt.appengine.esb.common.types.environment;

import com.e1c.g5rt.appengine.esb.common.types.NamedG5Type;

public final class EnvironmentG5Type extends NamedG5Type {

    public EnvironmentG5Type(String processName) {
        super(processName + ".Environment");
    }
}
