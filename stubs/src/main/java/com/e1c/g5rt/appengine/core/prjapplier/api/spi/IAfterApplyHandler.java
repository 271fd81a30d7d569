// Stand-in for the host's project applier: a handler the host calls after it applied a project,
// in the order the handlers give.
package com.e1c.g5rt.appengine.core.prjapplier.api.spi;

import com.e1c.g5rt.appengine.core.mdd.common.prjdescr.IProjectInfoRtMetadata;

public interface IAfterApplyHandler {

    void apply(IProjectInfoRtMetadata projectInfo);

    HandlerOrder getOrder();

    /** When a handler runs among the after-apply handlers. */
    enum HandlerOrder {
        FIRST,
        SECOND,
        LAST
    }
}
