// Stand-in for the host's runtime metadata: an integration process type.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.core.esb.common.IIntegrationProcessBaseRtMetadata;
import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.IRtMetadata;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeId;

import java.util.Map;

public interface IIntegrationProcessRtMetadata extends IRtMetadata {

    static RtMetadataPath path(ProcessTypeId type) {
        return IIntegrationProcessBaseRtMetadata.root().createChildPath(type);
    }

    ProcessTypeId processType();

    ISchemeRtMetadata scheme();

    /** Parameters by name. */
    Map<String, IParameterRtMetadata> getParameters();

    @Nullable
    CatalogKind participantsCatalog();
}
