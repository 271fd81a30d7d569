package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.catalog.common.CatalogFields;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogItemRuntime;
import com.e1c.g5rt.appengine.core.entity.common.model.IEntityProperty;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityState;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityUpdatedEvent;
import com.e1c.g5rt.appengine.core.eventbus.EventListener;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeScope;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.users.common.constants.UserFields;
import com.e1c.g5rt.appengine.users.runtime.UserEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;

import lombok.val;

/**
 * Runtime-scoped listener that keeps the entity channel registry in step with updates to users and
 * to catalog items of registered types.
 */
@RuntimeScope
public final class EntityChangeListener implements EventListener<EntityUpdatedEvent>
{
    private final DeadLetterCleanupService processManager;
    private final IntegrationMetadataCache metadataCache;

    @Inject
    EntityChangeListener(DeadLetterCleanupService processManager, IntegrationMetadataCache metadataCache)
    {
        this.processManager = processManager;
        this.metadataCache = metadataCache;
    }

    /**
     * Updates the registry of entity channels when a user or a catalog item of a registered type changes.
     *
     * @param event entity event
     */
    public void handleEntityEvent(EntityUpdatedEvent event)
    {
        // Events without a new state carry no values to read, so they are ignored.
        if (event.getState() == null)
            return;

        // Users are checked first and always return, so the catalog branch never sees a user.
        if (event.getEntity() instanceof UserEntity)
        {
            val userVersionId = (UUID)event.getState()
                .getFieldValue(UserFields.VERSION_ID);
            val userId = (UUID)event.getState().getFieldValue(UserFields.ID);

            val user = (UserEntity)event.getEntity();
            // The new user id pair is read from the event's new state, while the old one comes
            // from the entity object.
            processManager.updateParticipantUser(user.getUserId(), new UserId(userVersionId, userId));
            return;
        }

        if (!(event.getEntity() instanceof CatalogItemRuntime))
            return;

        val catalogItem = (CatalogItemRuntime)event.getEntity();
        // Catalog items whose type is not listed by the metadata cache leave the registry untouched.
        if (metadataCache.getCatalogTypes().contains(catalogItem.getType()))
        {
            // update entity participant properties
            try (val lock = processManager.lockParticipantsCatalog(catalogItem.getType()))
            {
                // Properties are written while the per-type lock is held; try-with-resources
                // releases it before the rename step below runs.
                updateEntityRegistration(catalogItem, event.getState());
            }

            // tell the registry when the item's name has changed
            val oldName = (String)catalogItem.getValue(CatalogFields.NAME);
            val newName = (String)event.getState().getFieldValue(CatalogFields.NAME);
            if (!Objects.equals(newName, oldName))
                processManager.updateParticipantCode(catalogItem.getId(), oldName, newName);
        }
    }

    @Override
    public void onEvent(EntityUpdatedEvent event)
    {
        handleEntityEvent(event);
    }

    private void updateEntityRegistration(CatalogItemRuntime catalogItem, EntityState state)
    {
        val name = (String)state.getFieldValue(CatalogFields.NAME);
        processManager
            .updateParticipantProperties(catalogItem.getType().getQNames().getFullNameInDefault(), catalogItem.getId(),
                name, collectProperties(catalogItem, state));
    }

    /**
     * Maps each model property id to the value the item is saved with. Null values stay as entries,
     * which HashMap allows. The map is pre-sized to the number of properties.
     */
    private Map<UUID, Object> collectProperties(CatalogItemRuntime catalogItem, EntityState state)
    {
        Map<UUID, Object> properties = new HashMap<>(catalogItem.getModel().properties().size());
        for (IEntityProperty property : catalogItem.getModel().properties())
        {
            Object value = state.getFieldValue(property.getQNames().en().getFullName());
            properties.put(property.getId(), value);
        }
        return properties;
    }
}
