// Stand-in for the host's bus metadata: the root under which integration process types lie.
package com.e1c.g5rt.appengine.core.esb.common;

import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;

public interface IIntegrationProcessBaseRtMetadata {

    static RtMetadataPath root() {
        return RtMetadataPath.of("integrationProcesses");
    }
}
