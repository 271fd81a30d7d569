package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemRuntime;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityDeletedEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventListener;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeScope;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.users.runtime.UserEntity;

import java.util.Set;

import javax.inject.Inject;

import lombok.val;

/**
 * Runtime-scoped listener that refreshes the entity channel registry after a user or a catalog
 * item is deleted.
 */
@RuntimeScope
public final class EntityRemovalListener implements EventListener<EntityDeletedEvent>
{
    private final DeadLetterCleanupService processManager;
    private final IntegrationMetadataCache metadataCache;

    @Inject
    public EntityRemovalListener(DeadLetterCleanupService processManager, IntegrationMetadataCache metadataCache)
    {
        this.processManager = processManager;
        this.metadataCache = metadataCache;
    }

    /**
     * Updates the registry of entity channels when a user or a catalog item of a registered type is deleted.
     *
     * @param event entity event
     */
    public void handleEvent(EntityDeletedEvent event)
    {
        // Unlike updates, deletions need no event state; only the deleted entity is inspected.
        if (event.getEntity() instanceof CatalogItemRuntime)
        {
            Set<?> catalogTypes = metadataCache.getCatalogTypes();
            val catalogItem = (CatalogItemRuntime)event.getEntity();
            // Catalog items whose type is not listed by the metadata cache are ignored.
            if (catalogTypes.contains(catalogItem.getType()))
                processManager.refreshForItem(catalogItem);
        }
        else if (event.getEntity() instanceof UserEntity)
        {
            val user = (UserEntity)event.getEntity();
            // Users are refreshed whatever their type; any other entity kind falls through and is
            // ignored.
            processManager.refreshForItem(user);
        }
    }

    @Override
    public void onEvent(EntityDeletedEvent event)
    {
        handleEvent(event);
    }
}
