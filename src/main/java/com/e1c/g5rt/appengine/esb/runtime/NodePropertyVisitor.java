/*
 * Builds a name-keyed and id-keyed view of the elements, routes and groups of one integration
 * scheme, plus a property map for each node. The constructor walks the scheme and calls
 * accept(this) on each element and group, which dispatches to the matching visit overload. That
 * overload calls a describe method, which fills a HashMap through putNodeBase and putProperty.
 * Each wrapper goes into nodes by name, and elements and routes also go into itemsById by id. The
 * lookup methods below only read those two maps, which are filled once during construction.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.esb.common.types.EsbG5Types;
import com.e1c.g5rt.appengine.esb.common.types.environment.EnvironmentG5Type;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.nodes.Channel1CDestination;
import com.e1c.g5rt.esb.api.nodes.Channel1CSource;
import com.e1c.g5rt.esb.api.nodes.ContentBasedRouter;
import com.e1c.g5rt.esb.api.nodes.FileDestination;
import com.e1c.g5rt.esb.api.nodes.FileNode;
import com.e1c.g5rt.esb.api.nodes.FileSource;
import com.e1c.g5rt.esb.api.nodes.FtpDestination;
import com.e1c.g5rt.esb.api.nodes.FtpSource;
import com.e1c.g5rt.esb.api.nodes.Http;
import com.e1c.g5rt.esb.api.nodes.IExpression;
import com.e1c.g5rt.esb.api.nodes.INodeVisitor;
import com.e1c.g5rt.esb.api.nodes.JmsDestination;
import com.e1c.g5rt.esb.api.nodes.JmsNode;
import com.e1c.g5rt.esb.api.nodes.JmsSource;
import com.e1c.g5rt.esb.api.nodes.ParticipantsGroup;
import com.e1c.g5rt.esb.api.nodes.ProgrammaticSource;
import com.e1c.g5rt.esb.api.nodes.RabbitMqDestination;
import com.e1c.g5rt.esb.api.nodes.RabbitMqNode;
import com.e1c.g5rt.esb.api.nodes.RabbitMqSource;
import com.e1c.g5rt.esb.api.nodes.Route;
import com.e1c.g5rt.esb.api.nodes.Scheme;
import com.e1c.g5rt.esb.api.nodes.SqlNode;
import com.e1c.g5rt.esb.api.nodes.Timer;
import com.e1c.g5rt.esb.api.nodes.Translator;
import com.e1c.g5rt.esb.api.nodes.localization.NodeBase;
import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.BooleanG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.collections.ReadableMapG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableMap;
import com.e1c.g5rt.types.collections.impl.G5ReadableMap;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.google.common.base.Objects;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.threeten.bp.Duration;

/**
 * Serves two roles: it is the visitor that turns each scheme node into a localized-key property
 * map, and it is the holder of the lookup tables that the Node and EsbRoute wrappers use later.
 * Its G5 type is the environment type taken from the runtime.
 */
public final class NodePropertyVisitor implements INodeVisitor<Map<String, Object>>, IG5TypeHolder {


	@Override
	@Nonnull
	public IG5Type getG5Type() {
		// The type reported to the G5 type system is the environment type, the same value equals
		// and hashCode rely on.
		return this.getEnvironment();
	}

	/**
	 * The map type shared by every IG5ReadableMap this class returns, with string keys and
	 * node-typed values, so nodes, outgoingNodes and incomingNodes all wrap their maps the same
	 * way.
	 */
	private static final G5GenType readableMapType = ReadableMapG5Type.of(StringG5Type.typeSet(), EsbG5Types.NODE_TYPE);

	@Nonnull
	private final EnvironmentG5Type environment;
	/**
	 * The scheme read by the constructor and again by getSchemeName, getSchemeId and the route
	 * lookups in outgoingNodes and incomingNodes.
	 */
	private final Scheme scheme;

	/**
	 * Reduces a node property to what goes into a property map. A constant with no process
	 * parameter is evaluated with an empty parameter map. Any other expression becomes its source
	 * text prefixed with "=". For example, a constant port 8080 stays 8080, while an expression
	 * with source text "Port + 1" becomes "=Port + 1". A null expression, meaning the property is
	 * not set, yields the caller's default.
	 */
	private static Object valueOrExpression(@Nullable IExpression<?> expression, Object defaultValue) {

		if (expression != null) {
			// Evaluating with an empty map only works when nothing depends on process parameters,
			// so expressions that reference one are kept as text instead.
			if (expression.isConstantValue() && !expression.hasProcessParameter()) {
				return expression.evaluate(Collections.emptyMap());
			}

			return "=" + expression.getSourceExpression(); // NON-NLS
		}

		return defaultValue;
	}

	/**
	 * Converts an int to an exact BigDecimal, for example repeat count 5 becomes 5 with scale 0,
	 * matching the BigDecimal numbers used as defaults elsewhere.
	 */
	private static BigDecimal toBigDecimal(int value) {
		return new BigDecimal(value);
	}

	/*
		Интеграционная инфраструктура
	 */
	@Nonnull
	public EnvironmentG5Type getEnvironment() {
		return this.environment;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends on the environment type alone, so two visitors built for different
		// schemes that share an environment type compare equal. hashCode uses the same single
		// field to stay consistent with this.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NodePropertyVisitor that = (NodePropertyVisitor) o;
		return Objects.equal(this.environment, that.environment);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(environment);
	}

	/*
		Предметная область
	 */
	public String getSchemeName() {
		return this.scheme.getName();
	}

	public UUID getSchemeId() {
		return this.scheme.getId();
	}

	/**
	 * Node wrappers keyed by name, holding both scheme elements and groups. On a duplicate name
	 * the later put wins, and groups are added after elements.
	 */
	private final IG5ReadableMap<String, Node> nodes;
	private final NodeCollection runtimeHelper;

	/**
	 * Elements and routes keyed by id. Groups are not added here, so requireItem fails for a group
	 * id while requireNode, which scans nodes, can find it.
	 */
	private final Map<UUID, EsbProcessInfo> itemsById;

	public IG5ReadableMap<String, Node> getNodes() {
		return this.nodes;
	}

	public NodeCollection getRuntimeHelper() {
		return this.runtimeHelper;
	}

	/**
	 * Package-private, so instances are created only from this package. The runtime must be
	 * non-null.
	 */
	NodePropertyVisitor(@Nonnull IntegrationProcessRuntime runtime) {
		G5Preconditions.checkArgumentNotNull(runtime);

		this.environment = runtime.getProcessType()
				.getTypeRegistry()
				.getEnvironmentType();

		// The environment and scheme are assigned before the loops below. Each new Node receives
		// this while nodes, runtimeHelper and itemsById are still unassigned, so a Node
		// constructor that read them would see null.
		this.scheme = runtime.getScheme();

		// getElements() is counted twice and then iterated, so it must give a fresh stream on each
		// call. The counts are cast from long to int and only set the initial capacity, not a
		// limit.
		Map<String, Node> localNodes = new HashMap<>((int) this.scheme.getElements().count());
		Map<UUID, EsbProcessInfo> localItems = new HashMap<>((int) this.scheme.getElements().count() + (int) this.scheme.getRoutes().count());

		// For each element, accept(this) chooses the visit overload for the element's concrete
		// class. The resulting property map is stored in the wrapper together with the element and
		// this visitor.
		this.scheme.getElements().forEach(node -> {
			Node wrapper = new Node(
					node,
					this,
					node.accept(this),
					EsbG5Types.NODE_TYPE);

			localNodes.put(node.getName(), wrapper);
			localItems.put(wrapper.getId(), wrapper);
		});

		// Routes get an EsbRoute wrapper and are reachable only by id. They are not added to
		// nodes, so the name lookups never return a route.
		this.scheme.getRoutes().forEach((Route route) -> localItems.put(route.getId(), new EsbRoute(route, this)));

		// Groups are wrapped as Node like elements, but are registered only by name, after all
		// elements, so a group whose name matches an element replaces that element in nodes.
		this.scheme.getGroups().forEach(group -> localNodes.put(
				group.getName(),
				new Node(
						group,
						this,
						group.accept(this),
						EsbG5Types.NODE_TYPE)));

		// The local maps are wrapped or copied only after they are filled, so the fields never
		// show a half-built scheme.
		this.nodes = G5ReadableMap.wrap(readableMapType, localNodes);
		this.runtimeHelper = new NodeCollection(runtime);
		// A copy of localItems, so later changes to the local map, if any, cannot reach the field.
		this.itemsById = new HashMap<>(localItems);
	}

	/**
	 * Finds the neighbours reached by routes that leave the given node. Each is keyed by target
	 * name, and its value is looked up in nodes by that name. Two routes to the same target give
	 * one entry. A target name missing from nodes is stored with a null value. A new map is built
	 * on every call.
	 */
	@Nonnull
	IG5ReadableMap<String, Node> outgoingNodes(@Nonnull Node node) {
		G5Preconditions.checkArgumentNotNull(node);

		Map<String, Node> target = new HashMap<>();

		this.scheme.getOutgoingRoutesForElement(node.getNode())
				.forEach(x ->
						target.put(x.getTo().getName(), this.nodes.asMap().get(x.getTo().getName()))
				);

		return G5ReadableMap.wrap(readableMapType, target);
	}

	/**
	 * Mirror of outgoingNodes for routes arriving at the node, keyed by each route's source name
	 * and resolved through nodes in the same way.
	 */
	@Nonnull
	IG5ReadableMap<String, Node> incomingNodes(@Nonnull Node node) {
		G5Preconditions.checkArgumentNotNull(node);

		Map<String, Node> target = new HashMap<>();

		this.scheme.getIncomingRoutesForElement(node.getNode())
				.forEach(x ->
						target.put(x.getFrom().getName(), this.nodes.asMap().get(x.getFrom().getName()))
				);

		return G5ReadableMap.wrap(readableMapType, target);
	}

	/**
	 * Linear scan over the wrappers in nodes, returning the first with a matching id, or null. An
	 * element hidden by a same-named group cannot be found here even though itemsById still holds
	 * it.
	 */
	@Nullable
	Node findNodeById(@Nonnull UUID id) {
		G5Preconditions.checkArgumentNotNull(id);

		for (Node node : nodes.values()) {
			if (node.getId().equals(id)) { return node; }
		}
		return null;
	}

	/**
	 * Scans the wrappers and compares each wrapper's own name rather than reading the map key. It
	 * returns null when none matches.
	 */
	@Nullable
	Node findNodeByName(@Nonnull String name) {
		G5Preconditions.checkArgumentNotNull(name);

		for (Node node : nodes.values()) {
			if (node.getName().equals(name)) { return node; }
		}
		return null;
	}

	/**
	 * Looks up an element or route by id and throws IntegrationBusException with the unknown-item
	 * message when absent. A group id always fails here because groups are not stored in
	 * itemsById.
	 */
	@Nonnull
	EsbProcessInfo requireItem(@Nonnull UUID id) {

		EsbProcessInfo result = this.itemsById.get(id);
		if (result == null) {
			throw new IntegrationBusException(
					IMessageList.INSTANCE.unknownSchemeItem(id));
		}

		return result;
	}

	/**
	 * Same failure style as requireItem, but searches nodes, so it accepts elements and groups and
	 * rejects route ids.
	 */
	@Nonnull
	Node requireNode(@Nonnull UUID id) {
		Node node = this.findNodeById(id);
		if (node == null) {
			throw new IntegrationBusException(
					IMessageList.INSTANCE.unknownNode(id));
		}

		return node;
	}

	/*
		NODES
	 */

	@Nonnull
	public Map<String, Object> describeJmsDestination(@Nonnull JmsDestination node) {
		// The initial capacity 9 matches the number of keys written below (name and description
		// plus seven JMS properties). It is only a sizing hint.
		Map<String, Object> destination = new HashMap<>(9);

		putNodeBase(destination, com.e1c.g5rt.esb.api.nodes.localization.JmsDestination.INSTANCE, node);

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.JmsDestination.INSTANCE.channelName(), node,
				JmsNode::getChannelName, StringG5Type.INSTANCE.getDefaultValue());

		// The channel type is not an expression, so it goes in directly as its toString text and
		// is never replaced by a default.
		destination.put(com.e1c.g5rt.esb.api.nodes.localization.JmsDestination.INSTANCE.channelType(),
				node.getChannelType().toString());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.JmsDestination.INSTANCE.password(), node,
				JmsNode::getPassword, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.JmsDestination.INSTANCE.username(), node,
				JmsNode::getUsername, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.JmsDestination.INSTANCE.remoteHost(), node,
				JmsNode::getHost, StringG5Type.INSTANCE.getDefaultValue());

		// When no port expression is set, the map holds BigDecimal -1. The recovery interval below
		// defaults to a one-second Duration.
		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.JmsDestination.INSTANCE.remotePort(), node,
				JmsNode::getPort, BigDecimal.valueOf(-1L));

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.JmsDestination.INSTANCE.recoveryInterval(),
				node, JmsNode::getRecoveryInterval, Duration.ofSeconds(1L));

		return destination;
	}

	@Nonnull
	public Map<String, Object> describeJmsSource(@Nonnull JmsSource node) {
		Map<String, Object> source = new HashMap<>(11);

		putNodeBase(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE, node);

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.channelName(), node,
				JmsNode::getChannelName, StringG5Type.INSTANCE.getDefaultValue());

		source.put(com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.channelType(),
				node.getChannelType().toString());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.password(), node,
				JmsNode::getPassword, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.username(), node,
				JmsNode::getUsername, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.remoteHost(), node,
				JmsNode::getHost, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.remotePort(), node,
				JmsNode::getPort, BigDecimal.valueOf(-1L));

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.recoveryInterval(), node,
				JmsNode::getRecoveryInterval, Duration.ofSeconds(1L));

		// The source adds two keys that the destination lacks, subscription name and client id,
		// which is why its map starts at capacity 11.
		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.subscriptionName(), node,
				JmsSource::getSubscriptionName, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.JmsSource.INSTANCE.clientId(), node,
				JmsSource::getClientId, StringG5Type.INSTANCE.getDefaultValue());

		return source;
	}

	/**
	 * Shared by describeFileSource and describeFtpSource, so an FTP source map holds every
	 * file-source key before the FTP-specific keys are added. Booleans default to FALSE and
	 * strings to the string type's default.
	 */
	private static void putFileSourceProperties(
			@Nonnull Map<String, Object> source,
			@Nonnull FileSource node) {
		putNodeBase(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE, node);

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.directory(), node,
				FileNode::getDirectory, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.recursive(), node,
				FileSource::getSearchDirectoryRecursive, Boolean.FALSE);

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.fileName(), node,
				FileNode::getFileName, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.fileIncludeMask(), node,
				FileSource::getFileIncludeMask, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.fileExcludeMask(), node,
				FileSource::getFileExcludeMask, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.useFileNameWithoutPath(), node,
				FileNode::getUseFileNameWithoutPath, Boolean.FALSE);

		// The after-read action is an enum-like value stored as its toString text, not passed
		// through valueOrExpression.
		source.put(com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.afterReadAction(),
				node.getAfterReadAction().toString());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.nameAfterRead(), node,
				FileSource::getNameAfterRead, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileSource.INSTANCE.encoding(), node,
				FileNode::getEncoding, StringG5Type.INSTANCE.getDefaultValue());
	}

	@Nonnull
	public Map<String, Object> describeFileSource(@Nonnull FileSource node) {
		Map<String, Object> source = new HashMap<>();

		putFileSourceProperties(source, node);

		return source;
	}

	/**
	 * Shared by describeFileDestination and describeFtpDestination. The existing-file action and
	 * the allow-empty flag are stored as plain values, and all the other properties go through
	 * putProperty.
	 */
	private static void putFileDestinationProperties(
			@Nonnull Map<String, Object> source,
			@Nonnull FileDestination node) {

		putNodeBase(source, com.e1c.g5rt.esb.api.nodes.localization.FileDestination.INSTANCE, node);

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileDestination.INSTANCE.directory(), node,
				FileNode::getDirectory, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileDestination.INSTANCE.fileName(), node,
				FileNode::getFileName, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileDestination.INSTANCE.useFileNameWithoutPath(),
				node, FileNode::getUseFileNameWithoutPath, Boolean.FALSE);

		source.put(com.e1c.g5rt.esb.api.nodes.localization.FileDestination.INSTANCE.fileExist(),
				node.getExistingFileAction().toString());
		// getAllowEmptyFile is stored as returned, with no expression handling and no default.
		source.put(com.e1c.g5rt.esb.api.nodes.localization.FileDestination.INSTANCE.allowNullBody(),
				node.getAllowEmptyFile());
		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FileDestination.INSTANCE.encoding(), node,
				FileNode::getEncoding, StringG5Type.INSTANCE.getDefaultValue());
	}

	@Nonnull
	public Map<String, Object> describeFileDestination(@Nonnull FileDestination node) {
		Map<String, Object> destination = new HashMap<>();

		putFileDestinationProperties(destination, node);

		return destination;
	}

	@Nonnull
	public Map<String, Object> describeFtpDestination(@Nonnull FtpDestination node) {
		// The FTP destination keys from the FtpDestination localization are written after the
		// file-destination keys. If a localized label matched one already present, its value would
		// overwrite the earlier one.
		Map<String, Object> destination = new HashMap<>(17);

		putFileDestinationProperties(destination, node);

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.host(), node,
				FtpDestination::getHost, StringG5Type.INSTANCE.getDefaultValue());

		// When unset, the defaults below are port 21, the windows-1251 file-name encoding, 3
		// reconnect attempts, and timeouts of 10000 ms (connect), 5000 ms (reconnect delay) and
		// 30000 ms (timeout).
		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.port(), node,
				FtpDestination::getPort, BigDecimal.valueOf(21L));

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.fileNameEncoding(),
				node, FtpDestination::getFileNameEncoding, "windows-1251"); // NON-NLS

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.username(), node,
				FtpDestination::getUsername, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.password(), node,
				FtpDestination::getPassword, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.passiveMode(), node,
				FtpDestination::getPassiveMode, BooleanG5Type.INSTANCE.getDefaultValue());

		putProperty(destination,
				com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.changeDirectoryStepwise(), node,
				FtpDestination::getChangeDirectoryStepwise, BooleanG5Type.INSTANCE.getDefaultValue());

		putProperty(destination,
				com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.maximumReconnectAttempts(), node,
				FtpDestination::getMaximumReconnectAttempts, BigDecimal.valueOf(3L));

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.connectTimeout(), node,
				FtpDestination::getConnectTimeout, Duration.ofMillis(10000L));

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.reconnectDelay(), node,
				FtpDestination::getReconnectDelay, Duration.ofMillis(5000L));

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.FtpDestination.INSTANCE.timeout(), node,
				FtpDestination::getTimeout, Duration.ofMillis(30000L));
		return destination;
	}

	@Nonnull
	public Map<String, Object> describeFtpSource(@Nonnull FtpSource node) {
		// Capacity 22 sizes for the file-source keys plus the FTP keys. It is only a hint and
		// grows if exceeded.
		Map<String, Object> source = new HashMap<>(22);

		putFileSourceProperties(source, node);

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.host(), node,
				FtpSource::getHost, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.port(), node,
				FtpSource::getPort, BigDecimal.valueOf(21L));

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.fileNameEncoding(), node,
				FtpSource::getFileNameEncoding, "windows-1251"); // NON-NLS

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.username(), node,
				FtpSource::getUsername, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.password(), node,
				FtpSource::getPassword, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.passiveMode(), node,
				FtpSource::getPassiveMode, BooleanG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.changeDirectoryStepwise(), node,
				FtpSource::getChangeDirectoryStepwise, BooleanG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.maximumReconnectAttempts(), node,
				FtpSource::getMaximumReconnectAttempts, BigDecimal.valueOf(3L));

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.connectTimeout(), node,
				FtpSource::getConnectTimeout, Duration.ofMillis(10000L));

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.reconnectDelay(), node,
				FtpSource::getReconnectDelay, Duration.ofMillis(5000L));

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.timeout(), node,
				FtpSource::getTimeout, Duration.ofMillis(30000L));

		// The download setting is stored as returned, with no expression handling or default.
		source.put(com.e1c.g5rt.esb.api.nodes.localization.FtpSource.INSTANCE.download(), node.getDownload());

		return source;
	}

	@Nonnull
	public Map<String, Object> describeTimer(@Nonnull Timer node) {
		Map<String, Object> timer = new HashMap<>(4);
		putNodeBase(timer, com.e1c.g5rt.esb.api.nodes.localization.Timer.INSTANCE, node);

		// The period is stored as returned. The int repeat count goes through toBigDecimal so the
		// map holds a BigDecimal number.
		timer.put(com.e1c.g5rt.esb.api.nodes.localization.Timer.INSTANCE.period(), node.getPeriod());
		timer.put(com.e1c.g5rt.esb.api.nodes.localization.Timer.INSTANCE.repeatCount(),
				toBigDecimal(node.getRepeatCount()));

		return timer;
	}

	@Nonnull
	public Map<String, Object> describeContentBasedRouter(@Nonnull ContentBasedRouter node) {
		// Routers, translators, groups, channel sources and destinations and programmatic sources
		// contribute only the name and description keys, hence capacity 2.
		Map<String, Object> router = new HashMap<>(2);
		putNodeBase(router, com.e1c.g5rt.esb.api.nodes.localization.ContentBasedRouter.INSTANCE, node);

		return router;
	}

	@Nonnull
	public Map<String, Object> describeTranslator(@Nonnull Translator node) {
		Map<String, Object> translator = new HashMap<>(2);
		putNodeBase(translator, com.e1c.g5rt.esb.api.nodes.localization.Translator.INSTANCE, node);

		return translator;
	}

	@Nonnull
	public Map<String, Object> describeHttp(@Nonnull Http node) {
		Map<String, Object> http = new HashMap<>(7);
		putNodeBase(http, com.e1c.g5rt.esb.api.nodes.localization.Http.INSTANCE, node);

		putProperty(http, com.e1c.g5rt.esb.api.nodes.localization.Http.INSTANCE.uri(), node, Http::getUri,
				StringG5Type.INSTANCE.getDefaultValue());

		// The method can come back as an Http.Method constant, as "=" plus source text, or as the
		// default. Only Http.Method values are replaced by their method name, so a constant GET
		// becomes its name string while an expression's "=" text is kept as is.
		Object method = valueOrExpression(node.getMethod(), Http.Method.getDefaultValue());
		http.put(com.e1c.g5rt.esb.api.nodes.localization.Http.INSTANCE.method(), method instanceof Http.Method
				? ((Http.Method) method).getMethodName()
				: method);

		putProperty(http, com.e1c.g5rt.esb.api.nodes.localization.Http.INSTANCE.ignoreResponseCode(), node,
				Http::getIgnoreResponseCode, BooleanG5Type.INSTANCE.getDefaultValue());

		putProperty(http, com.e1c.g5rt.esb.api.nodes.localization.Http.INSTANCE.password(), node, Http::getPassword,
				StringG5Type.INSTANCE.getDefaultValue());

		putProperty(http, com.e1c.g5rt.esb.api.nodes.localization.Http.INSTANCE.username(), node, Http::getUsername,
				StringG5Type.INSTANCE.getDefaultValue());

		return http;
	}

	@Nonnull
	public Map<String, Object> describeParticipantsGroup(@Nonnull ParticipantsGroup node) {

		Map<String, Object> group = new HashMap<>(2);
		putNodeBase(group, com.e1c.g5rt.esb.api.nodes.localization.ParticipantsGroup.INSTANCE, node);

		return group;
	}

	@Nonnull
	public Map<String, Object> describeChannel1CSource(@Nonnull Channel1CSource node) {
		Map<String, Object> source = new HashMap<>(2);
		putNodeBase(source, com.e1c.g5rt.esb.api.nodes.localization.Channel1CSource.INSTANCE, node);

		return source;
	}

	@Nonnull
	public Map<String, Object> describeChannel1CDestination(@Nonnull Channel1CDestination node) {
		Map<String, Object> destination = new HashMap<>(2);
		putNodeBase(destination, com.e1c.g5rt.esb.api.nodes.localization.Channel1CDestination.INSTANCE, node);

		return destination;
	}

	@Nonnull
	public Map<String, Object> describeProgrammaticSource(@Nonnull ProgrammaticSource node) {
		Map<String, Object> source = new HashMap<>(2);
		putNodeBase(source, com.e1c.g5rt.esb.api.nodes.localization.ProgrammaticSource.INSTANCE, node);

		return source;
	}

	@Nonnull
	public Map<String, Object> describeRabbitMqSource(@Nonnull RabbitMqSource node) {
		Map<String, Object> source = new HashMap<>(9);
		putNodeBase(source, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqSource.INSTANCE, node);

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqSource.INSTANCE.password(), node,
				RabbitMqNode::getPassword, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqSource.INSTANCE.username(), node,
				RabbitMqNode::getUsername, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqSource.INSTANCE.virtualHost(), node,
				RabbitMqNode::getVirtualHost, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqSource.INSTANCE.host(), node,
				RabbitMqNode::getHost, StringG5Type.INSTANCE.getDefaultValue());

		// RabbitMQ nodes default the port to 5672 and the recovery interval to one second. The
		// channel name is read through RabbitMqSource, not the shared RabbitMqNode accessor.
		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqSource.INSTANCE.port(), node,
				RabbitMqNode::getPort, BigDecimal.valueOf(5672L));

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqSource.INSTANCE.recoveryInterval(), node,
				RabbitMqNode::getRecoveryInterval, Duration.ofSeconds(1L));

		putProperty(source, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqSource.INSTANCE.channelName(), node,
				RabbitMqSource::getChannelName, StringG5Type.INSTANCE.getDefaultValue());

		return source;
	}

	@Nonnull
	public Map<String, Object> describeRabbitMqDestination(@Nonnull RabbitMqDestination node) {
		Map<String, Object> destination = new HashMap<>(10);
		putNodeBase(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE, node);

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE.password(), node,
				RabbitMqNode::getPassword, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE.username(), node,
				RabbitMqNode::getUsername, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE.virtualHost(),
				node, RabbitMqNode::getVirtualHost, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE.host(), node,
				RabbitMqNode::getHost, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE.port(), node,
				RabbitMqNode::getPort, BigDecimal.valueOf(5672L));

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE.recoveryInterval(), node,
				RabbitMqNode::getRecoveryInterval, Duration.ofSeconds(1L));

		// Exchange name and routing key are destination-only, which brings this map to ten keys
		// with the shared RabbitMQ properties.
		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE.exchangeName(),
				node, RabbitMqDestination::getExchangeName, StringG5Type.INSTANCE.getDefaultValue());

		putProperty(destination, com.e1c.g5rt.esb.api.nodes.localization.RabbitMqDestination.INSTANCE.routingKey(),
				node, RabbitMqDestination::getRoutingKey, StringG5Type.INSTANCE.getDefaultValue());

		return destination;
	}

	@Nonnull
	public Map<String, Object> describeSqlNode(@Nonnull SqlNode node) {
		Map<String, Object> sqlNode = new HashMap<>(4);
		putNodeBase(sqlNode, com.e1c.g5rt.esb.api.nodes.localization.SqlNode.INSTANCE, node);

		putProperty(sqlNode, com.e1c.g5rt.esb.api.nodes.localization.SqlNode.INSTANCE.connectionString(), node,
				SqlNode::getConnectionString, StringG5Type.INSTANCE.getDefaultValue());
		// The ignore-errors flag is a plain boolean from isIgnoreDbError, stored without
		// expression handling.
		sqlNode.put(com.e1c.g5rt.esb.api.nodes.localization.SqlNode.INSTANCE.ignoreErrors(), node.isIgnoreDbError());

		return sqlNode;
	}

	/**
	 * Writes the two keys every node map starts with. The keys are the labels from the
	 * localization object, and the values come from the node's name and description.
	 */
	private static void putNodeBase(@Nonnull Map<String, Object> container, @Nonnull NodeBase localization,
			@Nonnull com.e1c.g5rt.esb.api.nodes.NodeBase node) {

		container.put(localization.name(), node.getName());
		container.put(localization.description(), node.getDescription());
	}

	/**
	 * Reads one expression-valued property through the accessor and stores the result of
	 * valueOrExpression under the localized key. The default is used only when the accessor
	 * returns null.
	 */
	private static <TNode extends com.e1c.g5rt.esb.api.nodes.NodeBase, TProperty> void putProperty(
			@Nonnull Map<String, Object> container,
			@Nonnull String localizedKey, @Nonnull TNode node,
			@Nonnull Function<TNode, IExpression<TProperty>> accessor,
			@Nullable TProperty defaultValue) {

		container.put(
				localizedKey,
				valueOrExpression(accessor.apply(node), defaultValue));
	}

	/**
	 * Each visit overload only forwards to the matching describe method. This is the second half
	 * of the double dispatch begun by accept(this) in the constructor.
	 */
	@Override
	public Map<String, Object> visit(SqlNode node) {
		return this.describeSqlNode(node);
	}

	@Override
	public Map<String, Object> visit(RabbitMqDestination node) {
		return this.describeRabbitMqDestination(node);
	}

	@Override
	public Map<String, Object> visit(RabbitMqSource node) {
		return this.describeRabbitMqSource(node);
	}

	@Override
	public Map<String, Object> visit(ProgrammaticSource node) {
		return this.describeProgrammaticSource(node);
	}

	@Override
	public Map<String, Object> visit(Channel1CDestination node) {
		return this.describeChannel1CDestination(node);
	}

	@Override
	public Map<String, Object> visit(Channel1CSource node) {
		return this.describeChannel1CSource(node);
	}

	@Override
	public Map<String, Object> visit(ParticipantsGroup node) {
		return this.describeParticipantsGroup(node);
	}

	@Override
	public Map<String, Object> visit(Http node) {
		return this.describeHttp(node);
	}

	@Override
	public Map<String, Object> visit(Translator node) {
		return this.describeTranslator(node);
	}

	@Override
	public Map<String, Object> visit(ContentBasedRouter node) {
		return this.describeContentBasedRouter(node);
	}

	@Override
	public Map<String, Object> visit(Timer node) {
		return this.describeTimer(node);
	}

	@Override
	public Map<String, Object> visit(FtpSource node) {
		return this.describeFtpSource(node);
	}

	@Override
	public Map<String, Object> visit(FtpDestination node) {
		return this.describeFtpDestination(node);
	}

	@Override
	public Map<String, Object> visit(FileDestination node) {
		return this.describeFileDestination(node);
	}

	@Override
	public Map<String, Object> visit(FileSource node) {
		return this.describeFileSource(node);
	}

	@Override
	public Map<String, Object> visit(JmsSource node) {
		return this.describeJmsSource(node);
	}

	/**
	 * Like every overload above, it returns a new map on each call, so repeated visits never share
	 * state.
	 */
	@Override
	public Map<String, Object> visit(JmsDestination node) {
		return this.describeJmsDestination(node);
	}

}
