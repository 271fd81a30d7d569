// Stand-in for the host's data layer: builds the short name of a standard field from its English name.
package com.e1c.g5.datalayer.types.misc;

import com.e1c.g5.datalayer.misc.ShortName;

public final class ShortNameUtil {

    private ShortNameUtil() {
    }

    public static ShortName stdEnName(String name) {
        return new ShortName(name);
    }
}
