// Stand-in for the host's metadata: the description of an applied project.
package com.e1c.g5rt.appengine.core.mdd.common.prjdescr;

public interface IProjectInfoRtMetadata {
}
