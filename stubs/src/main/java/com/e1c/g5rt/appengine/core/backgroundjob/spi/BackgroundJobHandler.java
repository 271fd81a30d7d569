// Stand-in for the host's background jobs: the code a background job runs, known by its name.
package com.e1c.g5rt.appengine.core.backgroundjob.spi;

import com.e1c.g5rt.utils.common.Term;

public interface BackgroundJobHandler {

    Object run(Object[] params);

    Term getTerm();
}
