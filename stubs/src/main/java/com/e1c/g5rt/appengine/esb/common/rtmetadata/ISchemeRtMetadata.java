// Stand-in for the host's runtime metadata: the scheme of an integration process type.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;

import java.util.Map;
import java.util.UUID;

public interface ISchemeRtMetadata {

    UUID getId();

    /** Metrics by name. */
    Map<String, IMetricInfoRtMetadata> getMetrics();

    MdList<INodeRtMetadata> getElements();

    MdList<IParticipantsGroupRtMetadata> getGroups();

    MdList<IRouteRtMetadata> getRoutes();

    MdList<IGroupLinkRtMetadata> getLinks();
}
