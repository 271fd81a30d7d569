// Stand-in for the host's bus types: the type of any value.
package com.e1c.g5rt.appengine.esb.common.types;

import com.e1c.g5rt.types.IG5Type;

public final class ValueTypes {

    public static final IG5Type anyValueType = new NamedG5Type("Any") {
        @Override
        public boolean canValueBeAssigned(Object value) {
            return true;
        }
    };

    private ValueTypes() {
    }
}
