/*
 * Runs integration-process handler callbacks for each kind of call argument and turns their
 * results back into plain values. execute dispatches through the visitor, so each visit overload
 * calls the matching public method. That method supplies two lambdas: an ArgumentsFactory that
 * builds the handler's arguments, usually a HandlerCallContext plus an EsbMessage rebuilt from the
 * argument's MessageDto, and a converter that maps the handler's result. invokeProcess ties them
 * together in a fixed order: find the process, build the context, build the arguments, invoke the
 * handler by method name, check the result against the expected type set, then convert.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.catalog.runtime.ParticipantCatalog;
import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.rtmetadata.api.IRtMetadataProvider;
import com.e1c.g5rt.appengine.core.runtime.api.CipherService;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeScope;
import com.e1c.g5rt.appengine.esb.common.types.EsbMessageTypes;
import com.e1c.g5rt.appengine.esb.common.types.EsbG5Types;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpRequest;
import com.e1c.g5rt.appliedobjects.httpclient.common.types.HttpRequestType;
import com.e1c.g5rt.appliedobjects.sql.api.SqlException;
import com.e1c.g5rt.appliedobjects.sql.common.SqlBslException;
import com.e1c.g5rt.appliedobjects.sql.runtime.SqlConnection;
import com.e1c.g5rt.esb.api.EsbEvents;
import com.e1c.g5rt.esb.api.http.IHttpCallRequest;
import com.e1c.g5rt.esb.api.xbsl.ContentBasedRouterCallArgument;
import com.e1c.g5rt.esb.api.xbsl.IXbslArgumentVisitor;
import com.e1c.g5rt.esb.api.xbsl.MessageDto;
import com.e1c.g5rt.esb.api.xbsl.MetricsUpdaterCallArgument;
import com.e1c.g5rt.esb.api.xbsl.NameGenerateCallArgument;
import com.e1c.g5rt.esb.api.xbsl.NameLookupCallArgument;
import com.e1c.g5rt.esb.api.xbsl.OnPrepareHttpRequestCallArgument;
import com.e1c.g5rt.esb.api.xbsl.PathNode;
import com.e1c.g5rt.esb.api.xbsl.RoutingKeySelectionXbslCallArgument;
import com.e1c.g5rt.esb.api.xbsl.SqlBeforeConnectArgument;
import com.e1c.g5rt.esb.api.xbsl.SqlMessageProcessingArgument;
import com.e1c.g5rt.esb.api.xbsl.TranslatorCallArgument;
import com.e1c.g5rt.esb.api.xbsl.XbslCallArgument;
import com.e1c.g5rt.esb.api.xbsl.XbslCallbackException;
import com.e1c.g5rt.esb.api.xbsl.XbslCallbackException.Reason;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.clientapi.EventInfo;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.base.VoidG5Type;
import com.e1c.g5rt.types.collections.CollectionG5Type;
import com.e1c.g5rt.types.collections.iface.IG5Collection;
import com.e1c.g5rt.types.struct.layout.IStructureLayoutExProvider;
import com.e1c.g5rt.utils.common.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

import javax.inject.Inject;

/**
 * Обрабатывает вызовы процессов и обработчиков.
 */
@RuntimeScope
public class CallArgumentProcessor implements XbslCallHandler, IXbslArgumentVisitor {
    /**
     * Shared by the type check in invokeProcess and the per-element check in routeContent, so both
     * failures carry the same text.
     */
    private static final String wrongReturnMessage = "Wrong return type";
    /**
     * processInvoker runs handler methods, receives each rebuilt message through setCallback and
     * supplies SQL permissions. processRegistry resolves a process by type id. runtimeContext
     * supplies the key store for SQL connections and the event filter for logging.
     */
    private final EsbRuntimeContext processInvoker;
    private final DeadLetterCleanupService processRegistry;
    private final IEventLog eventLog;
    private final CryptoKeyProvider runtimeContext;
    private final IRtMetadataProvider metadataProvider;
    private final IStructureLayoutExProvider layoutProvider;
    private final CipherService cipherService;
    private final BinaryStorage binaryStorage;

    /**
     * CallArgumentProcessorFactory passes the same eight dependencies in this order.
     */
    @Inject
    CallArgumentProcessor(EsbRuntimeContext processInvoker, DeadLetterCleanupService processRegistry, IEventLog eventLog,
                          CryptoKeyProvider runtimeContext, IRtMetadataProvider metadataProvider,
                          IStructureLayoutExProvider layoutProvider, CipherService cipherService,
                          BinaryStorage binaryStorage) {
        this.processInvoker = processInvoker;
        this.processRegistry = processRegistry;
        this.eventLog = eventLog;
        this.runtimeContext = runtimeContext;
        this.metadataProvider = metadataProvider;
        this.layoutProvider = layoutProvider;
        this.cipherService = cipherService;
        this.binaryStorage = binaryStorage;
    }

    /**
     * Формирует контекст вызова обработчика.
     */
    private HandlerCallContext createCallContext(XbslCallArgument argument,
                                                 IntegrationProcessRuntime process) {
        // requireItem resolves the scheme item the call runs on. The catalog is passed as a
        // supplier, so participant properties are read only when getCatalog is first called, and
        // HandlerCallContext memoizes the result.
        final EsbProcessInfo schemeItem = process.getPictureSvgVisitor().requireItem(argument.getCurrentSchemeItemId());
        return new HandlerCallContext(process, schemeItem, () -> resolveParticipantCatalog(argument, process));
    }

    /**
     * Формирует каталог участника.
     */
    private ParticipantCatalog createParticipantCatalog(IntegrationProcessRuntime process,
                                                        Map<UUID, Object> participantProperties) {
        // Builds the catalog structure from two inputs: the participants catalog type in the
        // process metadata and the given property map keyed by property id.
        return EntityStructureFactory.create(metadataProvider, layoutProvider,
                process.getMetadata().participantsCatalog().getCatalogType(), participantProperties);
    }

    /**
     * Returns null when the argument names no participant. Unlike the path loop in
     * createProcessedMessage, an empty property map still yields a catalog here.
     */
    @Nullable
    private ParticipantCatalog resolveParticipantCatalog(XbslCallArgument argument,
                                                         IntegrationProcessRuntime process) {
        final UUID participantId = argument.getParticipantId();
        if (participantId == null) {
            return null;
        }
        final Map<UUID, Object> props = argument.getParticipantPropertiesProvider().getParticipantProperties(participantId);
        return createParticipantCatalog(process, props);
    }

    /**
     * Строит сообщение из dto.
     */
    private EsbMessage createProcessedMessage(MessageDto messageDto, NodePropertyVisitor scheme,
                                              IntegrationProcessRuntime process) {
        // Walks the message path in order and binds each scheme node to the participant catalog in
        // effect at that point. Nodes not found in the scheme are skipped, and a node seen twice
        // keeps only its first binding, e.g. path A, B, A yields bindings for A and B.
        final List<NodeBinding> consumedNodes = new ArrayList<>();
        ParticipantCatalog participantCatalog = null;
        final Set<UUID> processedNodes = new HashSet<>();
        for (PathNode pathNode : messageDto.getPath()) {
            final Node node = scheme.findNodeById(pathNode.getNodeId());
            if (node == null) {
                continue;
            }
            if (processedNodes.contains(node.getId())) {
                continue;
            }
            // Starts from the catalog carried over from earlier path nodes, which is null until
            // some node brings non-empty participant properties.
            ParticipantCatalog catalog = participantCatalog;
            // For example, on path A(p1), B(p2), C(no participant), A binds p1's catalog and B and C
            // bind p2's catalog.
            if (pathNode.getParticipantId() != null) {
                final Map<UUID, Object> participantProperties =
                        messageDto.getParticipantPropertiesProvider().getParticipantProperties(
                                pathNode.getParticipantId());
                // Empty properties leave the carried catalog unchanged, so such a node inherits
                // the previous node's catalog instead of clearing it.
                if (!participantProperties.isEmpty()) {
                    participantCatalog = createParticipantCatalog(process, participantProperties);
                    catalog = participantCatalog;
                }
            }
            consumedNodes.add(new NodeBinding(process.getProcessType().getTypeRegistry().getNodeType(), node, catalog));
            processedNodes.add(node.getId());
        }
        // Built from the DTO's id, header and body, the crypto, cipher and binary storage
        // services, and the node bindings in path order.
        final EsbMessage message = EsbMessage.create(messageDto.getId(),
                process.getProcessType().getTypeRegistry().getMessageType(), process.getProcessType().getTypeRegistry(),
                messageDto.getHeader(), runtimeContext, cipherService, binaryStorage, messageDto.getBody(),
                consumedNodes, messageDto.getParticipantPropertiesProvider());
        // The message reaches processInvoker before the handler runs, because every
        // ArgumentsFactory that builds a message does so inside invokeProcess ahead of
        // processInvoker.invoke.
        processInvoker.setCallback(message);
        return message;
    }

    /**
     * Wraps the incoming HTTP request so the handler receives it as an IHttpRequest.
     */
    private static IHttpRequest adaptRequest(IHttpCallRequest request) {
        return new HttpRequestWrapper(request);
    }

    /**
     * Вызывающий метод. Каждый аргумент умеет вызывать из себя соответствующий метод. Пока нет логики вызова конкретного
     * вырианта обработчика в зависимости от языка.
     */
    @Override
    public <T extends XbslCallArgument, R> R execute(T argument) {
        // accept calls the visit overload for the argument's runtime class, and that overload
        // returns the result of the matching public method. The cast to R is unchecked, so a wrong
        // expected type surfaces only where the caller uses the value.
        return (R) argument.accept(this);
    }

    public String generateName(NameGenerateCallArgument argument) {
        // The process is resolved before the lambda is built so the lambda can pass it to
        // createProcessedMessage. The handler gets the context and the message and must return a
        // string.
        final IntegrationProcessRuntime process = requireProcess(argument);
        ArgumentsFactory generator = (context, scheme) -> {
            final EsbMessage preparedMessage = createProcessedMessage(argument.getMessage(),
                    scheme, process);
            return new Object[]{context, preparedMessage};
        };
        BiFunction<Object[], Object, String> converter = (arguments, result) -> {
            return (String) result;
        };
        return invokeProcess(argument, generator, StringG5Type.typeSet(), converter);
    }

    public String lookupName(NameLookupCallArgument argument) {
        // Only the context is passed. No message is built, so setCallback is not reached for this
        // kind of call.
        final ArgumentsFactory generator = (context, scheme) -> new Object[]{context};
        BiFunction<Object[], Object, String> converter = (arguments, result) -> {
            return (String) result;
        };
        return invokeProcess(argument, generator, StringG5Type.typeSet(), converter);
    }

    public MessageDto translateMessage(TranslatorCallArgument argument) {
        // The handler must return a message; buildMessageDto then copies that message's body into
        // the target stream held by the incoming DTO.
        IntegrationProcessRuntime process = requireProcess(argument);
        ArgumentsFactory generator = (context, scheme) -> {
            EsbMessage preparedMessage = createProcessedMessage(argument.getMessage(),
                    scheme, process);
            return new Object[]{context, preparedMessage};
        };
        BiFunction<Object[], Object, MessageDto> converter = (arguments, result) -> {
            return buildMessageDto(argument.getMessage(), (EsbMessage) result);
        };
        return invokeProcess(argument, generator, EsbMessageTypes.MESSAGE_TYPE.asTypeSet(), converter);
    }

    @Nonnull
    private MessageDto buildMessageDto(MessageDto inMessage, EsbMessage outMessage) {
        // size stays -1 and stream stays null when the output message is neither ready nor
        // streamed. The DTO then carries only the name, the header and the two flags.
        long size = -1L;
        OutputStream stream = null;
        // Checked before anything is read, so a DTO without a target stream fails even when there
        // would be nothing to copy.
        if (inMessage.getNewBodyStream() == null) {
            throw new IllegalStateException("There is no stream to write body");
        }
        if (outMessage.isReady() || outMessage.isStreamed()) {
            // Only the handler message's input stream is closed by try-with-resources. An
            // IOException while copying is rethrown as XbslCallbackException.
            try (InputStream body = outMessage.openInputStream()) {
                stream = inMessage.getNewBodyStream();
                size = IOUtils.copy(body, stream);
            } catch (IOException e) {
                throw new XbslCallbackException(e);
            }
        }
        // The body argument is null; the copied content travels in stream, with the count returned
        // by IOUtils.copy as size.
        return MessageDto.createMessageForEsb(outMessage.getName(),
                outMessage.getHeader(), null, stream, outMessage.isReady(),
                outMessage.isStreamed(), size);
    }

    public Set<UUID> routeContent(ContentBasedRouterCallArgument argument) {
        final IntegrationProcessRuntime process = requireProcess(argument);
        ArgumentsFactory generator = (context, scheme) -> {
            EsbMessage preparedMessage = createProcessedMessage(argument.getMessage(), scheme, process);
            return new Object[]{context, preparedMessage};
        };
        BiFunction<Object[], Object, Set<UUID>> converter = (arguments, result) -> {
            // The result has already passed the collection-of-nodes type check, but each element
            // is checked again. E.g. a route n1, n1, n2 yields the two ids of n1 and n2, and any
            // element that is not a Node aborts with WRONG_RETURN.
            final IG5Collection route = (IG5Collection) result;
            final Set<UUID> nodes = new HashSet<>(route.size());
            for (Object node : route) {
                if (!(node instanceof Node)) {
                    throw new XbslCallbackException(wrongReturnMessage, Reason.WRONG_RETURN);
                }
                nodes.add(((Node) node).getId());
            }
            return nodes;
        };
        return invokeProcess(argument, generator, CollectionG5Type.of(EsbG5Types.NODE_TYPE).asTypeSet(), converter);
    }

    private <R> R invokeProcess(XbslCallArgument argument, ArgumentsFactory argumentsFactory, G5TypeSet types,
                                BiFunction<Object[], Object, R> converter) {
        // Looks the process up by type id itself, separately from any process a caller's lambda
        // captured.
        IntegrationProcessRuntime process = processRegistry.findProcess(argument.getProcessTypeId());
        if (process == null) {
            throw new XbslCallbackException("Unknown process", Reason.RUNTIME_ERROR);
        }
        HandlerCallContext context = createCallContext(argument, process);
        // The scheme given to the factory is the process of the current scheme item, so messages
        // are rebuilt against the scheme that item belongs to.
        Object[] arguments = argumentsFactory.make(context, context.getSchemeItem().getProcess());
        // invoke gets the process, the argument's method name, the context and the arguments array
        // built above.
        Object result = processInvoker.invoke(process, argument.getMethodName(), context, arguments);
        // A result is accepted when the type set is empty or the value fits it. One extra rule
        // applies: a void type set rejects any non-null result, e.g. in updateMetrics a handler
        // returning a string fails here.
        boolean isCompatibleReturn = (types.isEmpty() || types.canValueBeAssigned(result))
                && !(types.equals(VoidG5Type.typeSet()) && result != null);
        if (!isCompatibleReturn) {
            // On a mismatch the error is recorded before throwing: the event is flagged as an
            // error and names the process by its full name.
            EventInfo event = new EventInfo(EsbEvents.Names.INTEGRATION_PROCESS_EXECUTION_ERROR, EventImportance.GENERAL);
            event.setProperty("_IsError", true);
            event.setProperty("Process", process.getFullName());
            // The scheme item and the event log both receive the event with the Error property.
            event.setProperty("Error", wrongReturnMessage);
            context.getSchemeItem().logEvent(event);
            this.eventLog.register(event, runtimeContext.getEventFilter());
            throw new XbslCallbackException(wrongReturnMessage, Reason.WRONG_RETURN);
        }
        // The converter receives the same arguments array the handler saw, which is how
        // updateMetrics reaches the message it built.
        return converter.apply(arguments, result);
    }

    private IntegrationProcessRuntime requireProcess(XbslCallArgument argument) {
        // Same lookup and failure as in invokeProcess. It is used where a lambda needs the process
        // before invokeProcess runs.
        IntegrationProcessRuntime process = processRegistry.findProcess(argument.getProcessTypeId());
        if (process == null) {
            throw new XbslCallbackException("Unknown process", Reason.RUNTIME_ERROR);
        }
        return process;
    }

    public Void updateMetrics(MetricsUpdaterCallArgument argument) {
        final IntegrationProcessRuntime process = requireProcess(argument);
        ArgumentsFactory generator = (context, scheme) -> {
            EsbMessage preparedMessage = createProcessedMessage(argument.getMessage(), scheme, process);
            return new Object[]{context, preparedMessage};
        };
        // The handler's result matters only for the void check. The converter opens the prepared
        // message's input stream, closes it at once, turns an IOException into
        // XbslCallbackException and returns null.
        BiFunction<Object[], Object, Void> converter = (arguments, result) -> {
            final EsbMessage preparedMessage = (EsbMessage) arguments[1];
            try {
                preparedMessage.openInputStream().close();
                return null;
            } catch (IOException e) {
                throw new XbslCallbackException(e);
            }
        };
        return invokeProcess(argument, generator, VoidG5Type.typeSet(), converter);
    }

    public IHttpCallRequest prepareHttpRequest(OnPrepareHttpRequestCallArgument argument) {
        // Here the process is looked up inside the lambda, during invokeProcess. The handler gets
        // the context, the message and the wrapped incoming request, and its HTTP request result
        // is wrapped back into an IHttpCallRequest.
        ArgumentsFactory generator = (context, scheme) -> {
            final EsbMessage preparedMessage = createProcessedMessage(argument.getMessage(),
                    scheme, requireProcess(argument));
            return new Object[]{context, preparedMessage, adaptRequest(argument.getRequest())};
        };
        BiFunction<Object[], Object, IHttpCallRequest> converter = (arguments, result) -> new HttpRequestWrapper(
                (IHttpRequest) result);
        return invokeProcess(argument, generator, HttpRequestType.INSTANCE.asTypeSet(), converter);
    }

    public String selectRoutingKey(RoutingKeySelectionXbslCallArgument argument) {
        // Same shape as generateName: the handler gets the context and the message and must return
        // a string.
        final IntegrationProcessRuntime process = requireProcess(argument);
        ArgumentsFactory generator = (context, scheme) -> {
            final EsbMessage preparedMessage = createProcessedMessage(argument.getMessage(),
                    scheme, process);
            return new Object[]{context, preparedMessage};
        };
        BiFunction<Object[], Object, String> converter = (arguments, result) -> {
            return (String) result;
        };
        return invokeProcess(argument, generator, StringG5Type.typeSet(), converter);
    }

    public MessageDto processSqlMessage(SqlMessageProcessingArgument argument) {
        // The connection is opened with the argument's connection string, the runtime key store
        // and processInvoker's permission provider. It closes only after invokeProcess returns, so
        // the converter copies the body while the connection is still open.
        IntegrationProcessRuntime process = requireProcess(argument);
        try (SqlConnection connection = new SqlConnection(argument.getConnectionString(),
                runtimeContext.getKeyStore(), processInvoker.getPermissionProvider())) {
            ArgumentsFactory generator = (context, scheme) -> {
                EsbMessage preparedMessage = createProcessedMessage(argument.getMessage(),
                        scheme, process);
                return new Object[]{context, preparedMessage, connection};
            };
            BiFunction<Object[], Object, MessageDto> converter = (arguments, result) -> {
                return buildMessageDto(argument.getMessage(), (EsbMessage) result);
            };
            return invokeProcess(argument, generator, EsbMessageTypes.MESSAGE_TYPE.asTypeSet(), converter);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof SqlBslException && e.getCause().getCause() instanceof SqlException) {
                throw (SqlException) e.getCause().getCause();
            } else if (e.getCause() instanceof SqlException) {
                throw (SqlException) e.getCause();
            }
            throw e;
        }
    }

    public String beforeSqlConnect(SqlBeforeConnectArgument argument) {
        // The handler gets the argument's connection string as its third argument and must return
        // a string.
        IntegrationProcessRuntime process = requireProcess(argument);
        ArgumentsFactory generator = (context, scheme) -> {
            EsbMessage preparedMessage = createProcessedMessage(argument.getMessage(), scheme, process);
            return new Object[]{context, preparedMessage, argument.getConnectionString()};
        };
        BiFunction<Object[], Object, String> converter = (arguments, result) -> {
            return (String) result;
        };
        return invokeProcess(argument, generator, StringG5Type.typeSet(), converter);
    }

    /**
     * Each visit overload forwards to the public method for its argument type, and that result
     * becomes the return value of execute.
     */
    @Override
    public Object visit(SqlBeforeConnectArgument argument) {
        return beforeSqlConnect(argument);
    }

    @Override
    public Object visit(SqlMessageProcessingArgument argument) {
        return processSqlMessage(argument);
    }

    @Override
    public Object visit(RoutingKeySelectionXbslCallArgument argument) {
        return selectRoutingKey(argument);
    }

    @Override
    public Object visit(OnPrepareHttpRequestCallArgument argument) {
        return prepareHttpRequest(argument);
    }

    @Override
    public Object visit(MetricsUpdaterCallArgument argument) {
        return updateMetrics(argument);
    }

    @Override
    public Object visit(TranslatorCallArgument argument) {
        return translateMessage(argument);
    }

    @Override
    public Object visit(ContentBasedRouterCallArgument argument) {
        return routeContent(argument);
    }

    @Override
    public Object visit(NameGenerateCallArgument argument) {
        return generateName(argument);
    }

    @Override
    public Object visit(NameLookupCallArgument argument) {
        return lookupName(argument);
    }

    /**
     * Builds the handler's argument array from the call context and the scheme of the current
     * item. invokeProcess calls it once per call.
     */
    private interface ArgumentsFactory {
        Object[] make(HandlerCallContext context, NodePropertyVisitor scheme);
    }
}
