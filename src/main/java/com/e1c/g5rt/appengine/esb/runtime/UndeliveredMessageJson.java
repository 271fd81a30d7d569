package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Declares no members. Any method added here takes non-null parameters by default.
 */
@ParametersAreNonnullByDefault
interface UndeliveredMessageJson {
}
