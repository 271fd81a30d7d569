// Stand-in for the host's runtime metadata: an integration process type.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItemType;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.core.binary.G5BinaryObjectRef;
import com.e1c.g5rt.appengine.core.esb.common.IIntegrationProcessBaseRtMetadata;
import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.IRtMetadata;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeId;
import com.e1c.g5rt.types.utils.QName;

import java.util.Map;
import java.util.UUID;

public interface IIntegrationProcessRtMetadata extends IRtMetadata {

    static RtMetadataPath path(ProcessTypeId type) {
        return IIntegrationProcessBaseRtMetadata.root().createChildPath(type);
    }

    ProcessTypeId processType();

    ISchemeRtMetadata scheme();

    /** Parameters by name. */
    Map<String, IParameterRtMetadata> getParameters();

    String description();

    @Nullable
    CatalogKind participantsCatalog();

    CatalogItemType participantsCatalogItemType();

    /** The views of the participants, their groups and their channels; null without a participants catalog. */
    @Nullable
    QName participantsView();

    @Nullable
    QName participantGroupsView();

    @Nullable
    QName participantChannelsView();

    /** The views of the undelivered messages and of their parameters. */
    QName undeliveredMessagesView();

    QName undeliveredMessagesParametersView();

    @Nullable
    QName participantsCatalogViewName();

    G5BinaryObjectRef pictureSvg();

    G5BinaryObjectRef pictureAreasJson();

    /** The view that stores each metric, by metric id. */
    Map<UUID, QName> metricsViews();
}
