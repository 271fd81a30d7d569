// Stand-in for the bus API: checks shared by the scheme validators.
package com.e1c.g5rt.esb.api;

import java.nio.charset.Charset;

public final class CommonSchemeValidator {

    private CommonSchemeValidator() {
    }

    public static boolean isCharsetUnsupported(String name) {
        try {
            return !Charset.isSupported(name);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
