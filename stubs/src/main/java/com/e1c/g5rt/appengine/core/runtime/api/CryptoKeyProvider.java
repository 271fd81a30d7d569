// Stand-in for the host's runtime: the runtime context as the services that need its keys and
// metadata see it.
package com.e1c.g5rt.appengine.core.runtime.api;

import com.e1c.g5rt.appengine.core.rtmetadata.api.RtMetadataSnapshot;

public interface CryptoKeyProvider extends RuntimeContext {

    /** The metadata version the runtime works with. */
    RtMetadataSnapshot getMetadataContext();
}
