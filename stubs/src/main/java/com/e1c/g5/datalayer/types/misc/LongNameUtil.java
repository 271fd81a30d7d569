// Stand-in for the host's data layer: turns a metadata QName into the LongName of its view.
package com.e1c.g5.datalayer.types.misc;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5rt.types.utils.QName;

public final class LongNameUtil {

    private LongNameUtil() {
    }

    public static LongName fromQName(QName name) {
        return new LongName(name.getFullName());
    }
}
