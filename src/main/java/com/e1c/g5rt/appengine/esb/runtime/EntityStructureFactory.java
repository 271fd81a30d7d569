/*
 * Builds a catalog entity structure from property values keyed by property id. It looks up the
 * entity's runtime metadata by the type's id and starts a structure builder from the layout for
 * that type. It then copies each non-null value into the field addressed by that property's
 * qualified names, and casts the built structure to CatalogEntityStructure.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogEntityType;
import com.e1c.g5rt.appengine.catalog.runtime.CatalogEntityStructure;
import com.e1c.g5rt.appengine.core.entity.common.model.EntityModel;
import com.e1c.g5rt.appengine.core.entity.common.model.PropertyModel;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.types.struct.G5Structure;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;

import java.util.Map;
import java.util.UUID;

public final class EntityStructureFactory {

  private EntityStructureFactory() {
  }

  public static CatalogEntityStructure create(IRtMetadataProvider metadataProvider,
      IStructureLayoutExProvider structureLayoutProvider, CatalogEntityType entityType,
      Map<UUID, Object> propertyValues) {
    EntityModel entityMetadata =
        (EntityModel)metadataProvider.getRtMetadata(
            RuntimeEntityMetadata.MD_KEY.forId(entityType.getInfo().getId()));
    G5Structure.Builder structureBuilder = G5Structure.builder(structureLayoutProvider.getLayout(entityType));
    // Iteration runs over the metadata's properties, so map entries whose id matches no property
    // are ignored.
    for (PropertyModel property : entityMetadata.properties()) {
      Object value = propertyValues.get(property.getId());
      // A property that is missing from the map or mapped to null is left unset in the builder
      // rather than written as null.
      if (value == null) {
        continue;
      }
      structureBuilder.setField(property.getQNames(), value);
    }
    return (CatalogEntityStructure) structureBuilder.build();
  }
}
