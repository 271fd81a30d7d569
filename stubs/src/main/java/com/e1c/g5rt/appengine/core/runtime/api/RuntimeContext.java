// Stand-in for the host's runtime: the services of the running application.
package com.e1c.g5rt.appengine.core.runtime.api;

import com.e1c.g5rt.appengine.core.rtmetadata.api.RtMetadataSnapshot;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

public interface RuntimeContext {

    RtMetadataSnapshot getRtMetadataSnapshot();

    G5ApplicationId getApplicationId();

    UserHandlersMode getUserHandlersMode();
}
