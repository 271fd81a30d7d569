package com.e1c.g5rt.appengine.esb.runtime.component;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Empty marker carrying the non-null-by-default parameter annotation.
 */
@ParametersAreNonnullByDefault
interface ComponentContract {
}
