/*
 * Gives cached lookups of integration process metadata: the set of participant catalog types, the
 * metadata of each process type, and the entity metadata of each process's participants catalog.
 * Each lookup goes through its own application snapshot cache, named by one of the string
 * constants. On a miss it runs a collector that reads the runtime metadata provider and the
 * process types known to the type provider. The participants lookup builds on the process lookup,
 * so filling it can also fill the process cache. The metadata snapshot is taken once at
 * construction and passed with every lookup.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.catalog.common.types.CatalogKind;
import com.e1c.g5rt.appengine.core.cache.espi.IG5ApplicationCache;
import com.e1c.g5rt.appengine.core.commons.cache.ApplicationSnapshotCache;
import com.e1c.g5rt.appengine.core.commons.cache.SnapshotCache;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.esb.common.IIntegrationProcessBaseRtMetadata;
import com.e1c.g5rt.appengine.core.mdd.common.types.providers.TypeProvider;
import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.RtMetadataEntry;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.rtmetadata.api.RtMetadataSnapshot;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeContext;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeId;
import com.e1c.g5rt.types.IG5Type;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;

/**
 * Метаданные процессов интеграции в кеширующей обёртке.
 */
public final class IntegrationMetadataCache {

  private final IRtMetadataProvider metadataProvider;
  private final TypeProvider typeProvider;
  private final SnapshotCache<Integer, Set<IG5Type>, RtMetadataSnapshot> catalogTypeCache;
  private final SnapshotCache<Integer, Map<ProcessTypeId, IIntegrationProcessRtMetadata>, RtMetadataSnapshot> processTypeCache;
  private final SnapshotCache<Integer, Map<ProcessTypeId, RuntimeEntityMetadata>, RtMetadataSnapshot> participantsCatalogCache;
  private final RtMetadataSnapshot snapshot;
  private static final String METADATA_BY_CATALOG_TYPE = "metadataByCatalogType";
  private static final String METADATA_BY_PROCESS_TYPE = "metadataByProcessType";
  private static final String PARTICIPANTS_CATALOG_METADATA_BY_PROCESS_TYPE = "participantsCatalogMetadataByProcessType";

  @Inject
  IntegrationMetadataCache(IRtMetadataProvider metadataProvider, TypeProvider typeProvider,
                                   IG5ApplicationCache cache, RuntimeContext runtimeApi) {
    this.metadataProvider = metadataProvider;
    this.typeProvider = typeProvider;
    this.catalogTypeCache = new ApplicationSnapshotCache<>(cache, METADATA_BY_CATALOG_TYPE);
    this.processTypeCache = new ApplicationSnapshotCache<>(cache, METADATA_BY_PROCESS_TYPE);
    this.participantsCatalogCache = new ApplicationSnapshotCache<>(cache, PARTICIPANTS_CATALOG_METADATA_BY_PROCESS_TYPE);
    // Captured once, so a long-lived instance keeps passing the snapshot that was current when it
    // was built.
    snapshot = runtimeApi.getRtMetadataSnapshot();
  }

  /**
   * Возвращает типы справочников участников процессов интеграции.
   *
   * @return Множество типов справочников
   */
  public Set<IG5Type> getCatalogTypes() {
    // The key is the constant 0, so the key never tells entries apart; the supplier is the
    // collector that computes the value.
    return catalogTypeCache.get(0 , snapshot, () -> collectCatalogTypes(metadataProvider, typeProvider));
  }

  /**
   * Возвращает метаданные процессов интеграции по типам процессов.
   *
   * @return Метаданные процессов интеграции по типам процессов
   */
  public Map<ProcessTypeId, IIntegrationProcessRtMetadata> getMetadataByProcessType() {
    return processTypeCache.get(0, snapshot, () -> collectProcessMetadata(metadataProvider, typeProvider));
  }

  /**
   * Возвращает метаданные справочников участников по типам процессов.
   *
   * @return Метаданные справочников участников по типам процессов
   */
  public Map<ProcessTypeId, RuntimeEntityMetadata> getParticipantsCatalogMetadata() {
    // Uses an instance method rather than a static collector because it reads process metadata
    // through getMetadataByProcessType and its cache.
    return participantsCatalogCache.get(0, snapshot, this::collectParticipantsMetadata);
  }

  private static Set<IG5Type> collectCatalogTypes(
      IRtMetadataProvider metadataProvider,
      TypeProvider typeProvider) {

    // Fetches every process metadata entry once, then matches each process type against them by
    // path, a linear scan per type.
    Collection<RtMetadataEntry<?>> processMetadatas = metadataProvider.getChildObjects(
        IIntegrationProcessBaseRtMetadata.root(), IIntegrationProcessRtMetadata.class);
    Set<ProcessTypeId> types = typeProvider.getTypes(ProcessTypeId.KIND);
    Set<IG5Type> catalogTypes = new HashSet<>(types.size());
    for (ProcessTypeId type : types) {
      RtMetadataPath path = IIntegrationProcessRtMetadata.path(type);
      Optional<RtMetadataEntry<?>> metadata = processMetadatas.stream()
          .filter(m -> m.getPath().equals(path)).findAny();
      // Every process type must have a metadata entry; one missing type fails the whole lookup
      // with IllegalStateException instead of returning a partial set.
      if (metadata.isEmpty()) {
        throw new IllegalStateException("There is no metadata for type " + type);
      }

      IIntegrationProcessRtMetadata rtMetadata = (IIntegrationProcessRtMetadata)
          metadata.get().getMetadata();
      // Processes without a participants catalog add nothing, and the set drops repeats. Example:
      // three processes with catalogs A, A and none yield the set {A}.
      if (rtMetadata.participantsCatalog() != null) {
        catalogTypes.add(rtMetadata.participantsCatalog());
      }
    }
    return catalogTypes;
  }

  private static Map<ProcessTypeId, IIntegrationProcessRtMetadata>
      collectProcessMetadata(IRtMetadataProvider metadataProvider,
      TypeProvider typeProvider) {

    Collection<RtMetadataEntry<?>> processMetadatas = metadataProvider.getChildObjects(
        IIntegrationProcessBaseRtMetadata.root(), IIntegrationProcessRtMetadata.class);
    Set<ProcessTypeId> types = typeProvider.getTypes(ProcessTypeId.KIND);
    Map<ProcessTypeId, IIntegrationProcessRtMetadata> ret = new HashMap<>(types.size());

    for (ProcessTypeId type : types) {
      RtMetadataPath path = IIntegrationProcessRtMetadata.path(type);
      Optional<RtMetadataEntry<?>> metadata = processMetadatas.stream().filter(m -> m.getPath().equals(path)).findAny();
      if (metadata.isEmpty()) {
        throw new IllegalStateException("There is no metadata for type " + type);
      }

      // The cast relies on the getChildObjects query above, which asks only for process metadata;
      // each process type gets exactly one map entry.
      ret.put(type, (IIntegrationProcessRtMetadata) metadata.get().getMetadata());
    }
    return ret;
  }

  private Map<ProcessTypeId, RuntimeEntityMetadata> collectParticipantsMetadata() {
    // Reads through the cached process metadata rather than the provider, so this call may fill
    // the process cache first.
    Map<ProcessTypeId, IIntegrationProcessRtMetadata> processTypeMetadata = getMetadataByProcessType();
    Map<ProcessTypeId, RuntimeEntityMetadata> ret = new HashMap<>(processTypeMetadata.size());
    for (Map.Entry<ProcessTypeId, IIntegrationProcessRtMetadata> entry:
        processTypeMetadata.entrySet()) {
      CatalogKind catalogType = entry.getValue().participantsCatalog();
      // Processes without a participants catalog get no entry, so this map can be smaller than the
      // process map.
      if (catalogType == null) {
        continue;
      }
      // The catalog's entity metadata sits at a child path of the RuntimeEntityMetadata root,
      // named by the catalog kind.
      RtMetadataPath path = RuntimeEntityMetadata.MD_KEY.getPath().createChildPath(catalogType);
      RuntimeEntityMetadata metadata =
          metadataProvider.getRtMetadata(path, RuntimeEntityMetadata.class);
      ret.put(entry.getKey(), metadata);
    }
    return ret;
  }
}
