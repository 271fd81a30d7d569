package com.e1c.g5rt.appengine.esb.runtime.internal.discovery;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Empty marker that only carries the non-null parameter default.
 */
@ParametersAreNonnullByDefault
interface DiscoveryContract {}
