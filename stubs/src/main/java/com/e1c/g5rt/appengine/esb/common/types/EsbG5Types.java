// Stand-in for the host's bus types: the G5 type of a node of a scheme.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.types.IG5Type;

public final class EsbG5Types {

    public static final IG5Type NODE_TYPE = new NamedG5Type("EsbG5Types.NODE_TYPE");

    private EsbG5Types() {
    }
}
