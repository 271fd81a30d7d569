/*
 * Plays the application server's part so the integration bus module can run in tests and from
 * main. It keeps metadata, types, caches, clock, event log, blob storage, an in-memory database,
 * transactions and a directory in memory, and passes them to the module's factories. apply
 * replaces the metadata maps and snapshot, runs the current Component's after-apply handlers, then
 * builds a fresh Component. Every runtime-scoped accessor reads the volatile component field, so
 * it returns objects of the latest apply. updateItem, saveUser, deleteItem and deleteUser notify
 * the entity listeners inside a transaction before they change the directory.
 */
package com.e1c.g5rt.appengine.esb.runtime.example;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.types.misc.LongNameUtil;
import com.e1c.g5.treesql.execution.MemoryTreeSqlExecutor;
import com.e1c.g5rt.appengine.core.cache.espi.IG5ApplicationCache;
import com.e1c.g5rt.appengine.core.datalayer.common.schema.view.ViewNames;
import com.e1c.g5rt.appengine.core.entity.common.rtmetadata.RuntimeEntityMetadata;
import com.e1c.g5rt.appengine.core.mdd.common.types.providers.TypeProvider;
import com.e1c.g5rt.appengine.core.mdd.model.id.RtMetadataPath;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.RtMetadataEntry;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.RtMetadataObject;
import com.e1c.g5rt.appengine.core.prjapplier.api.spi.IAfterApplyHandler;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataResolver;
import com.e1c.g5rt.appengine.core.rtmetadata.api.RtMetadataSnapshot;
import com.e1c.g5rt.appengine.core.commons.ClockProvider;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.core.runtime.api.UserHandlersMode;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.appengine.esb.common.ProcessesTableMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.esb.runtime.EsbProcessFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapper;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapperFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCache;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCacheFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.MetadataSyncHandlerFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.PictureBlobIdCollector;
import com.e1c.g5rt.appengine.esb.runtime.internal.PictureBlobIdCollectorFactory;
import com.e1c.g5rt.appengine.esb.runtime.scheduled.job.DeadLetterCleanupJob;
import com.e1c.g5rt.appengine.esb.runtime.scheduled.job.DeadLetterCleanupJobDescriptorFactory;
import com.e1c.g5rt.appengine.esb.runtime.scheduled.job.DeadLetterCleanupJobFactory;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.schedules.PeriodicSchedule;
import com.e1c.g5rt.appengine.esb.runtime.internal.SchemeBuilder;
import com.e1c.g5rt.esb.api.nodes.Scheme;
import com.e1c.g5rt.eventlog.clientapi.EventInfo;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;
import com.e1c.g5rt.appengine.catalog.common.types.CatalogItem;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityDeletedEvent;
import com.e1c.g5rt.appengine.core.entity.runtime.events.EntityUpdatedEvent;
import com.e1c.g5rt.appengine.core.runtime.api.CipherService;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.esb.runtime.CallArgumentProcessor;
import com.e1c.g5rt.appengine.esb.runtime.CallArgumentProcessorFactory;
import com.e1c.g5rt.appengine.esb.runtime.XbslCallHandler;
import com.e1c.g5rt.appengine.esb.runtime.internal.EntityChangeListener;
import com.e1c.g5rt.appengine.esb.runtime.internal.EntityChangeListenerFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.EntityRemovalListener;
import com.e1c.g5rt.appengine.esb.runtime.internal.EntityRemovalListenerFactory;
import com.e1c.g5rt.appengine.core.http.runtime.HttpHandler;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.MvcHandler;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.ActionResult;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.StreamResult;
import com.e1c.g5rt.appengine.core.scheduledjob.espi.ScheduledJobDescriptor;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;
import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;
import com.e1c.g5rt.appengine.esb.runtime.component.DiscoveryHandlerFactory;
import com.e1c.g5rt.appengine.esb.runtime.component.EsbEndpointFactory;
import com.e1c.g5rt.appengine.esb.runtime.component.EsbRuntimeModule;
import com.e1c.g5rt.appengine.esb.runtime.component.ScheduledJobFactory;
import com.e1c.g5rt.appengine.esb.runtime.component.ViewConverterFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbDiscoveryControllerFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbRequestHandler;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbRequestHandlerFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.EsbRouterFactory;
import com.e1c.g5rt.appengine.esb.runtime.internal.discovery.HttpMvcMembersInjector;
import com.e1c.g5rt.appengine.esb.runtime.pult.IntegrationBusStatistics;
import com.e1c.g5rt.appengine.esb.runtime.pult.IntegrationBusStatisticsFactory;
import com.sun.net.httpserver.HttpServer;
import com.e1c.g5rt.appengine.users.common.constants.UserFields;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.datalayer.migration.comparison.converters.IViewConverter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import dagger.internal.DoubleCheck;

import org.threeten.bp.Clock;
import org.threeten.bp.Duration;

/**
 * The example host: does the application server's part for this module and no more. It keeps the
 * host's services in memory, builds the module's objects from its factories as the server's
 * component would, and applies the sample application through the module's after-apply handler.
 */
public final class ExampleHost {

    /**
     * Reported by runtimeContext as the application id; its serialized form also serves as the
     * application name.
     */
    public static final G5ApplicationId APPLICATION = new G5ApplicationId("example");

    /**
     * Applied project's metadata keyed by path; apply clears and refills it, and MetadataProvider
     * reads it directly on each lookup.
     */
    private final Map<RtMetadataPath, Object> metadata = new HashMap<>();
    /**
     * Process types of the applied project, in apply order; typeProvider filters them by kind, and
     * MetadataProvider tries each one as a child key under a parent path.
     */
    private final Set<Object> types = new LinkedHashSet<>();
    /**
     * Replaced by a new instance on each apply; volatile so the scheduler and HTTP threads reading
     * it through runtimeContext see the replacement.
     */
    private volatile RtMetadataSnapshot snapshot = new RtMetadataSnapshot();
    /**
     * Never cleared by apply, so cache entries outlive a newly applied project; concurrent because
     * the scheduled job and HTTP server run on their own threads.
     */
    private final Map<Object, Object> applicationCache = new ConcurrentHashMap<>();

    final MetadataProvider metadataProvider = new MetadataProvider();
    final TypeProvider typeProvider = new TypeProvider() {
        @Override
        public <T> Set<T> getTypes(Class<T> kind) {
            // Keeps the applied types that are instances of kind, e.g. getTypes(Object.class)
            // returns all of them and a kind none matches gives an empty set.
            return types.stream().filter(kind::isInstance).map(kind::cast).collect(Collectors.toSet());
        }
    };
    /**
     * Hands out the same live map on each call, so every cache user shares one set of entries.
     */
    final IG5ApplicationCache cache = () -> applicationCache;
    private final SecretKey key = new SecretKeySpec(new byte[16], "AES");
    /**
     * Context given to the module's factories: both snapshot getters return whatever snapshot
     * apply set last, and user handlers are always enabled.
     */
    final CryptoKeyProvider runtimeContext = new CryptoKeyProvider() {
        @Override
        public RtMetadataSnapshot getRtMetadataSnapshot() {
            return snapshot;
        }

        @Override
        public RtMetadataSnapshot getMetadataContext() {
            return snapshot;
        }

        @Override
        public G5ApplicationId getApplicationId() {
            return APPLICATION;
        }

        @Override
        public UserHandlersMode getUserHandlersMode() {
            return UserHandlersMode.ENABLED;
        }

        @Override
        public SecretKey getKey() {
            return key;
        }

        @Override
        public UserId getCurrentUserId() {
            // With no current user set the context reports a null user id without asking the
            // directory; otherwise the id comes from the user's directory record.
            return currentUser == null ? null : directory.userInfo(currentUser).getUserId();
        }

        @Override
        public String getApplicationName() {
            return APPLICATION.serializeToString();
        }

        @Override
        public KeyStore getKeyStore() {
            return null;
        }

        @Override
        public Predicate<EventInfo> getEventFilter() {
            // Accepts every event, so registering through eventLog with this filter records all of
            // them.
            return event -> true;
        }
    };
    /** The events the application registered. */
    final List<EventInfo> events = new CopyOnWriteArrayList<>();
    final IEventLog eventLog = new IEventLog() {
        @Override
        public void register(EventInfo event) {
            events.add(event);
        }

        @Override
        public void register(EventInfo event, Predicate<EventInfo> filter) {
            // An event the filter rejects is dropped, not stored in events.
            if (filter.test(event)) {
                events.add(event);
            }
        }
    };
    /** The application's clock; tests move it. */
    volatile Clock clock = Clock.systemUTC();
    /**
     * Reads the clock field on each call, so advanceClock reaches the job descriptor and process
     * factory without rebuilding them.
     */
    final ClockProvider clockProvider = () -> clock;
    /**
     * Storage asks for the instant through the same field, so blob deadlines expire as tests move
     * the clock.
     */
    final ExampleStorage storage = new ExampleStorage(() -> clock.instant());
    /** The application's script engine: the handlers of its processes, and the process they run in. */
    final ExampleScripts scripts = new ExampleScripts();
    /** The host's encryption of message bodies kept in the binary storage. */
    final CipherService cipher = (secret, data) -> {
        try {
            // A new Cipher on each call, since a Cipher instance holds state between init and
            // doFinal.
            Cipher aes = Cipher.getInstance("AES");
            aes.init(Cipher.DECRYPT_MODE, secret);
            return ByteString.copyFrom(aes.doFinal(data.toByteArray()));
        } catch (GeneralSecurityException e) {
            // Security failures surface as an unchecked IllegalStateException carrying the cause.
            throw new IllegalStateException(e);
        }
    };
    final ExampleBus bus = new ExampleBus();
    /** The user the running code works for, as the host's session knows it. */
    volatile User currentUser;
    /**
     * One endpoint for the host's whole life: DoubleCheck builds it once, so every Component
     * created by apply shares it.
     */
    private final javax.inject.Provider<EsbEndpoint> endpoint =
            DoubleCheck.provider(EsbEndpointFactory.create(new EsbRuntimeModule(bus)));
    /**
     * Gives the stores layout for both the stores catalog type and its item type, and null for any
     * other type.
     */
    final IStructureLayoutExProvider layouts = type -> type == SampleApplication.STORES.getCatalogType().getItemType()
            || type == SampleApplication.STORES.getCatalogType() ? SampleApplication.storesLayout() : null;
    /**
     * Shared by transactions, directory and the module's objects; apply never resets it, so rows
     * written under one applied project remain after the next apply.
     */
    final MemoryTreeSqlExecutor database = new MemoryTreeSqlExecutor();
    final ExampleTransactions transactions = new ExampleTransactions(database);
    final ExampleDirectory directory = new ExampleDirectory(database);

    /**
     * Host-wide and not wrapped in DoubleCheck; the providers it receives are lambdas over the
     * host's live fields, so anything it builds reads the current metadata, types and snapshot.
     */
    private final IntegrationMetadataCacheFactory metadataCaches = IntegrationMetadataCacheFactory.create(
            () -> metadataProvider, () -> typeProvider, () -> cache, () -> runtimeContext);
    /**
     * Built once and kept across apply; runScheduledJobs reads its schedules.
     */
    private final javax.inject.Provider<ScheduledJobDescriptor> scheduledJob = DoubleCheck.provider(
            ScheduledJobFactory.create(DeadLetterCleanupJobDescriptorFactory.create(() -> clockProvider)));
    private final javax.inject.Provider<IViewConverter> viewConverter = ViewConverterFactory.create();
    /**
     * The component's runtime-scoped objects, built for one applied metadata; a newly applied
     * project gets new ones, as the host builds a new component for it.
     */
    private volatile Component component = new Component();

    /**
     * Field initializers have already run here, including the first Component, whose listeners
     * call processManager.get(), so a process manager exists before any metadata is applied.
     */
    private ExampleHost() {
        // Registers "Process" with declareUnique on the processes table before any component
        // writes rows to it.
        database.declareUnique(ProcessesTableMetadata.INSTANCE.getTable(), "Process");
        // The supplier reads component on each call, so sample handlers reach the process manager
        // of the latest apply rather than the one present at construction.
        SampleHandlers.define(scripts, () -> component.processManager.get());
    }

    /** Starts the host with the given process types applied; by default the sample application's. */
    public static ExampleHost start(IIntegrationProcessRtMetadata... processes) {
        ExampleHost host = new ExampleHost();
        // With no arguments the sample orders and audit process types are applied; e.g. start()
        // applies two types, while start(p) applies only p.
        host.apply(processes.length > 0 ? processes : new IIntegrationProcessRtMetadata[] {SampleApplication.orders(),
                SampleApplication.audit()});
        return host;
    }

    /**
     * Makes the given process types the applied project's, as a new metadata snapshot, and runs
     * the after-apply handlers.
     */
    public void apply(IIntegrationProcessRtMetadata... processes) {
        // Clearing first makes apply a replacement: process types left out of this call vanish
        // from the metadata and type providers.
        metadata.clear();
        types.clear();
        for (IIntegrationProcessRtMetadata process : processes) {
            types.add(process.processType());
            metadata.put(IIntegrationProcessRtMetadata.path(process.processType()), process);
            // Only a process with a participants view gets that view's Item and User columns
            // declared unique in the database.
            if (process.participantsView() != null) {
                LongName participants = LongNameUtil.fromQName(process.participantsView());
                database.declareUnique(participants, "Item");
                database.declareUnique(participants, "User");
            }
        }
        // The stores catalog entity is registered under three paths, by catalog, by item type and
        // by catalog id, so a lookup by any of them finds the same entity.
        metadata.put(RuntimeEntityMetadata.MD_KEY.getPath().createChildPath(SampleApplication.STORES),
                SampleApplication.storesEntity());
        metadata.put(RuntimeEntityMetadata.MD_KEY.forType(SampleApplication.STORES.getCatalogType().getItemType()),
                SampleApplication.storesEntity());
        metadata.put(RuntimeEntityMetadata.MD_KEY.forId(SampleApplication.STORES.getCatalogType().getInfo().getId()),
                SampleApplication.storesEntity());
        metadata.put(ViewNames.forCatalog(SampleApplication.STORES), SampleApplication.storesView());
        // Set before the handlers run, so runtimeContext already hands them the new snapshot.
        snapshot = new RtMetadataSnapshot();
        // The outgoing component's handlers run with a null argument against the new metadata;
        // then a new Component replaces it, whose constructor at once builds a process manager,
        // listeners and sys handlers for the new metadata.
        component.afterApplyHandlers.forEach(handler -> handler.apply(null));
        component = new Component();
    }

    /**
     * Goes straight to the host-wide factory rather than through component.
     */
    public IntegrationMetadataCache metadataCache() {
        return metadataCaches.get();
    }

    public ExampleDirectory directory() {
        return directory;
    }

    public MemoryTreeSqlExecutor database() {
        return database;
    }

    public EsbPublicChannelsTableWrapper publicChannels() {
        // Read through component, like the accessors below, so after apply each returns the new
        // component's object.
        return component.publicChannels.get();
    }

    /** The integration processes manager, one for the whole component. */
    public DeadLetterCleanupService processManager() {
        return component.processManager.get();
    }

    /**
     * The job provider is not wrapped in DoubleCheck, so each call asks the factory again, always
     * over the component's single process manager.
     */
    public DeadLetterCleanupJob cleanupJob() {
        return component.cleanupJob.get();
    }

    public PictureBlobIdCollector collector() {
        return component.collector.get();
    }

    public ExampleScripts scripts() {
        return scripts;
    }

    /** The handler the bus calls back through. */
    public XbslCallHandler callHandler() {
        return component.callHandler.get();
    }

    /** The data-migration converter of participants views. */
    public IViewConverter viewConverter() {
        return viewConverter.get();
    }

    public IntegrationBusStatistics statistics() {
        return component.statistics.get();
    }

    /** Makes the user the one the running code works for. */
    public void setCurrentUser(User user) {
        currentUser = user;
    }

    /** Answers a request to the host's "sys" HTTP handlers; null when none has the path. */
    public StreamResult handleSys(String path) {
        // Handlers are asked in list order and the first non-null result wins; that result is cast
        // to StreamResult, so a handler answering with another ActionResult type would raise
        // ClassCastException here.
        for (HttpHandler handler : component.sysHandlers) {
            ActionResult result = handler.handle(path);
            if (result != null) {
                return (StreamResult) result;
            }
        }
        return null;
    }

    /** Serves the "sys" HTTP handlers on a local port until the host stops. */
    HttpServer serve(int port) throws IOException {
        // Bound to the loopback address, so only local clients reach it; a backlog of 0 leaves the
        // queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            StreamResult result = handleSys(exchange.getRequestURI().getPath());
            // With no handler for the path the reply is 404 with an empty body and no
            // Content-Type; otherwise the handler's status, content type and body are sent.
            byte[] body = result == null ? new byte[0] : result.getBody().readAllBytes();
            if (result != null) {
                exchange.getResponseHeaders().set("Content-Type", result.getContentType());
            }
            // A length of -1 tells HttpServer that no body follows, which an empty body needs;
            // e.g. a 12-byte body is sent with length 12.
            exchange.sendResponseHeaders(result == null ? 404 : result.getStatusCode(), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Saves new field values of a catalog item, telling the entity listeners first, as the host does. */
    public void updateItem(CatalogItem item, Map<String, Object> newValues) {
        // The event's state is the item's stored fields overlaid with the new values, e.g. stored
        // {Name: A, City: B} plus {City: C} gives {Name: A, City: C}. If a listener throws, the
        // transaction is closed without commit and the directory keeps the old values.
        Map<String, Object> state = new HashMap<>(directory.fields(item));
        state.putAll(newValues);
        inTransaction(() -> component.changeListener.onEvent(new EntityUpdatedEvent(directory.findItem(item, false), state::get)));
        directory.fields(item).putAll(newValues);
    }

    /** Saves a user as a new version of it, telling the entity listeners first, as the host does. */
    public void saveUser(User user) {
        UUID versionId = UUID.randomUUID();
        // The event carries only the user id and a fresh version id; saveVersion then stores that
        // same version id, so listeners and directory see one version.
        Map<String, Object> state = Map.of(UserFields.ID, user.getId(), UserFields.VERSION_ID, versionId);
        inTransaction(() -> component.changeListener.onEvent(new EntityUpdatedEvent(directory.userInfo(user), state::get)));
        directory.saveVersion(user, versionId);
    }

    /** Deletes a catalog item, telling the entity listeners first. */
    public void deleteItem(CatalogItem item) {
        // The event is built from the item's directory record while it still exists; the item is
        // removed only after the listener ran and the transaction committed.
        inTransaction(() -> component.removalListener.onEvent(new EntityDeletedEvent(directory.findItem(item, false))));
        directory.removeItem(item);
    }

    /** Deletes a user, telling the entity listeners first. */
    public void deleteUser(User user) {
        inTransaction(() -> component.removalListener.onEvent(new EntityDeletedEvent(directory.userInfo(user))));
        directory.removeUser(user);
    }

    private void inTransaction(Runnable work) {
        // try-with-resources closes the transaction even when work throws, and commit is reached
        // only when work completes normally.
        try (Transaction transaction = transactions.beginTransaction()) {
            work.run();
            transaction.commit();
        }
    }

    /** Runs the component's scheduled jobs on their schedules, as the host's scheduler does. */
    void runScheduledJobs(ScheduledExecutorService scheduler) {
        // One fixed-rate task per enabled schedule, first run after one period; e.g. a 60-second
        // period runs the job at 60 s, 120 s and so on. Each run reads component anew, so it works
        // with the process manager of the latest apply.
        for (PeriodicSchedule schedule : scheduledJob.get().createSchedule().getSchedules()) {
            if (schedule.isEnabled()) {
                long period = schedule.getPeriod().toMillis();
                scheduler.scheduleAtFixedRate(() -> component.cleanupJob.get().run(new Object[0]), period, period,
                        TimeUnit.MILLISECONDS);
            }
        }
    }

    public ExampleBus bus() {
        return bus;
    }

    public ExampleStorage storage() {
        return storage;
    }

    public List<EventInfo> events() {
        return events;
    }

    /** Moves the application's clock by the given amount. */
    public void advanceClock(Duration amount) {
        // Clock.offset wraps the current clock, so offsets add up: two advances of 5 minutes put
        // the clock 10 minutes ahead of the system clock.
        clock = Clock.offset(clock, amount);
    }

    /** The scheme of each applied process type, with its default parameters. */
    public List<Scheme> schemes() {
        // Passing null as parameters to buildScheme yields each process type's scheme with default
        // parameters, one per entry of the metadata cache.
        return metadataCache().getMetadataByProcessType().values().stream()
                .map(process -> SchemeBuilder.buildScheme(process, null))
                .collect(Collectors.toList());
    }

    public static void main(String[] args) throws InterruptedException, IOException {
        ExampleHost host = start();
        for (Scheme scheme : host.schemes()) {
            System.out.printf("process %s: %d nodes, %d groups, %d routes%n", scheme.getName(),
                    scheme.getElements().count(), scheme.getGroups().count(), scheme.getRoutes().count());
        }
        host.database.rows(ProcessesTableMetadata.INSTANCE.getTable()).forEach(row -> System.out.println("processes table: " + row));
        host.processManager().forEach(process -> System.out.printf("process %s: %s%n", process.getFullName(), process.getState()));
        // The executor is not kept anywhere; its thread keeps running the cleanup job until the
        // JVM exits.
        host.runScheduledJobs(Executors.newSingleThreadScheduledExecutor());
        // Port comes from the esb.example.port system property, 8765 when it is unset.
        int port = Integer.getInteger("esb.example.port", 8765);
        host.serve(port);
        System.out.println("example host started on port " + port);
        // Joining the current thread never returns, which keeps main alive while the server and
        // scheduler threads work.
        Thread.currentThread().join();
    }

    /** The runtime-scoped objects of the component, built from the module's factories. */
    private final class Component {
        /**
         * DoubleCheck makes each wrapped provider build its object once per Component;
         * publicChannels, processManager and endpoint are handed on as providers, so the objects
         * that depend on them share those single instances.
         */
        private final javax.inject.Provider<EsbPublicChannelsTableWrapper> publicChannels = DoubleCheck.provider(
                EsbPublicChannelsTableWrapperFactory.create(() -> database, () -> directory, () -> directory,
                        () -> directory, metadataCaches, () -> directory, () -> metadataProvider, () -> directory));
        private final javax.inject.Provider<DeadLetterCleanupService> processManager = DoubleCheck.provider(
                EsbProcessFactory.create(() -> database, () -> transactions, () -> runtimeContext, endpoint, () -> directory,
                        publicChannels, () -> directory, () -> directory, () -> directory, () -> directory, () -> eventLog,
                        () -> directory, metadataCaches, () -> storage, () -> storage, () -> clockProvider,
                        () -> metadataProvider, () -> layouts));
        private final javax.inject.Provider<DeadLetterCleanupJob> cleanupJob =
                DeadLetterCleanupJobFactory.create(processManager);
        private final javax.inject.Provider<PictureBlobIdCollector> collector =
                DoubleCheck.provider(PictureBlobIdCollectorFactory.create(metadataCaches));
        private final javax.inject.Provider<CallArgumentProcessor> callHandler = DoubleCheck.provider(
                CallArgumentProcessorFactory.create(() -> scripts, processManager, () -> eventLog, () -> runtimeContext,
                        () -> metadataProvider, () -> layouts, () -> cipher, () -> storage));
        /**
         * Built eagerly with processManager.get(), so constructing a Component builds its process
         * manager at once, and both listeners hold that instance for the component's life.
         */
        private final EntityChangeListener changeListener =
                EntityChangeListenerFactory.newInstance(processManager.get(), metadataCaches.get());
        private final EntityRemovalListener removalListener =
                EntityRemovalListenerFactory.create(processManager.get(), metadataCaches.get());
        private final javax.inject.Provider<MvcHandler<EsbRequestHandler>> discoveryHandler =
                DoubleCheck.provider(DiscoveryHandlerFactory.create(EsbRouterFactory.create()));
        /**
         * The request handler comes from its factory, then its members are injected with the same
         * memoized discovery handler before first use; DoubleCheck keeps that injected instance.
         */
        private final javax.inject.Provider<EsbRequestHandler> requestHandler = DoubleCheck.provider(() -> {
            EsbRequestHandler handler = EsbRequestHandlerFactory.create(DoubleCheck.provider(EsbDiscoveryControllerFactory
                    .create(() -> runtimeContext, processManager, endpoint, publicChannels)), discoveryHandler::get,
                    () -> clockProvider).get();
            HttpMvcMembersInjector.create(discoveryHandler::get, () -> clockProvider).injectMembers(handler);
            return handler;
        });
        /** The component's HTTP handlers of the host's "sys" set. */
        private final List<HttpHandler> sysHandlers = List.of(requestHandler.get());
        private final javax.inject.Provider<IntegrationBusStatistics> statistics = DoubleCheck.provider(
                IntegrationBusStatisticsFactory.create(metadataCaches, () -> database, () -> transactions, processManager));
        /**
         * The single after-apply handler is the metadata sync; apply calls it on the outgoing
         * component just before replacing it.
         */
        private final List<IAfterApplyHandler> afterApplyHandlers = List.of(MetadataSyncHandlerFactory.create(
                () -> metadataProvider, () -> database, () -> runtimeContext, publicChannels, () -> transactions).get());
    }

    /** The host's runtime metadata: the applied project's objects by path. */
    final class MetadataProvider implements IRtMetadataProvider, IRtMetadataResolver {

        @Override
        public Collection<RtMetadataEntry<?>> getChildObjects(RtMetadataPath parent, Class<?> type) {
            // Uses the snapshot current at the call as the context.
            return new ArrayList<>(getChildObjects(parent, type, snapshot));
        }

        @Override
        public Collection<RtMetadataObject> getChildObjects(RtMetadataPath parent, Class<?> type,
                RtMetadataSnapshot context) {
            List<RtMetadataObject> children = new ArrayList<>();
            // Children are found only among the applied process types: for each one the child path
            // is looked up and kept when its metadata is an instance of type; e.g. with orders and
            // audit applied, a parent yields at most two children. The context argument plays no
            // part.
            for (Object key : types) {
                RtMetadataPath path = parent.createChildPath(key);
                if (type.isInstance(metadata.get(path))) {
                    children.add(new RtMetadataObject(path, metadata.get(path)));
                }
            }
            return children;
        }

        @Override
        public Object getRtMetadata(RtMetadataPath path) {
            // Exact path lookup in the applied metadata; an unknown path gives null.
            return metadata.get(path);
        }
    }
}
