package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5rt.appengine.core.cache.espi.IG5ApplicationCache;
import com.e1c.g5rt.appengine.core.esb.common.IIntegrationProcessBaseRtMetadata;
import com.e1c.g5rt.appengine.core.mdd.common.types.providers.TypeProvider;
import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.RtMetadataEntry;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.rtmetadata.api.RtMetadataSnapshot;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeContext;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCache;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCacheFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.SchemeBuilder;
import com.e1c.g5rt.esb.api.nodes.Scheme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The example host: does the application server's part for this module and no more. It keeps the
 * host's services in memory, applies the sample application and builds the module's objects as
 * the server's component would.
 */
public final class ExampleHost {

    private final Map<RtMetadataPath, Object> metadata = new HashMap<>();
    private final Set<Object> types = new LinkedHashSet<>();
    private volatile RtMetadataSnapshot snapshot = new RtMetadataSnapshot();
    private final Map<Object, Object> applicationCache = new ConcurrentHashMap<>();

    final IRtMetadataProvider metadataProvider = new IRtMetadataProvider() {
        @Override
        public Collection<RtMetadataEntry<?>> getChildObjects(RtMetadataPath parent, Class<?> type) {
            List<RtMetadataEntry<?>> children = new ArrayList<>();
            for (Object key : types) {
                RtMetadataPath path = parent.createChildPath(key);
                if (type.isInstance(metadata.get(path))) {
                    children.add(new RtMetadataEntry<>(path, metadata.get(path)));
                }
            }
            return children;
        }

        @Override
        public Object getRtMetadata(RtMetadataPath path) {
            return metadata.get(path);
        }
    };
    final TypeProvider typeProvider = new TypeProvider() {
        @Override
        public <T> Set<T> getTypes(Class<T> kind) {
            return types.stream().filter(kind::isInstance).map(kind::cast).collect(Collectors.toSet());
        }
    };
    final IG5ApplicationCache cache = () -> applicationCache;
    final RuntimeContext runtimeContext = () -> snapshot;

    private final IntegrationMetadataCache metadataCache;

    private ExampleHost() {
        metadataCache = IntegrationMetadataCacheFactory.create(() -> metadataProvider, () -> typeProvider, () -> cache,
                () -> runtimeContext).get();
    }

    /** Starts the host with the sample application applied. */
    public static ExampleHost start() {
        ExampleHost host = new ExampleHost();
        host.apply(SampleApplication.orders(), SampleApplication.audit());
        return host;
    }

    /** Makes the given process types the applied project's, as a new metadata snapshot. */
    public void apply(IIntegrationProcessRtMetadata... processes) {
        metadata.clear();
        types.clear();
        for (IIntegrationProcessRtMetadata process : processes) {
            types.add(process.processType());
            metadata.put(IIntegrationProcessRtMetadata.path(process.processType()), process);
        }
        snapshot = new RtMetadataSnapshot();
    }

    public IntegrationMetadataCache metadataCache() {
        return metadataCache;
    }

    /** The scheme of each applied process type, with its default parameters. */
    public List<Scheme> schemes() {
        return metadataCache.getMetadataByProcessType().values().stream()
                .map(process -> SchemeBuilder.buildScheme(process, null))
                .collect(Collectors.toList());
    }

    public static void main(String[] args) throws InterruptedException {
        ExampleHost host = start();
        for (Scheme scheme : host.schemes()) {
            System.out.printf("process %s: %d nodes, %d groups, %d routes%n", scheme.getName(),
                    scheme.getElements().count(), scheme.getGroups().count(), scheme.getRoutes().count());
        }
        System.out.println("example host started");
        Thread.currentThread().join();
    }
}
