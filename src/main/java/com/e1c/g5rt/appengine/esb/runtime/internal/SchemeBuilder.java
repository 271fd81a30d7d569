/*
 * Converts integration process runtime metadata into a runtime Scheme of nodes, participant
 * groups, routes and group links. The static buildScheme method resolves process parameters and
 * registers metrics on the new Scheme. It then has a SchemeBuilder visit every element, and each
 * visit method builds one node and records it under its metadata. Groups, routes and links are
 * added only after that, because routes and links find their endpoints through the same
 * metadata-to-object map. Data bindings become IExpression values through toExpression,
 * toStringExpression and appendPart, which read process parameters and register participant
 * properties on the Scheme.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;
import com.e1c.g5rt.appengine.core.mdd.model.rtmetadata.IRtMetadata;
import com.e1c.g5rt.appengine.esb.common.ProcessParameter;
import com.e1c.g5rt.appengine.esb.common.binding.VariableType;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IChannel1CDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IChannel1CSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IContentBasedRouterRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IDataBindingRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IExpressionPartRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFileDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFileSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFtpDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFtpSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IGroupLinkRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IHttpRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IJmsDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IJmsSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricInfoRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricParameterInfoRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.INodeRtMetadataVisitor;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IParticipantsGroupRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IPredicateRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IProgrammaticSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRabbitMqDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRabbitMqSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRouteRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISqlRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ITimerRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ITranslatorRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IUpdatingMetricRtMetadata;
import com.e1c.g5rt.esb.api.IIdentifiable;
import com.e1c.g5rt.esb.api.http.HttpMethodConvertException;
import com.e1c.g5rt.esb.api.metric.MetricInfo;
import com.e1c.g5rt.esb.api.metric.MetricParameterSource;
import com.e1c.g5rt.esb.api.metric.UpdatingMetric;
import com.e1c.g5rt.esb.api.metric.predicates.IPredicate;
import com.e1c.g5rt.esb.api.metric.predicates.NullPredicate;
import com.e1c.g5rt.esb.api.metric.sources.IValueSource;
import com.e1c.g5rt.esb.api.nodes.Channel1CDestination;
import com.e1c.g5rt.esb.api.nodes.Channel1CSource;
import com.e1c.g5rt.esb.api.nodes.ContentBasedRouter;
import com.e1c.g5rt.esb.api.nodes.FileDestination;
import com.e1c.g5rt.esb.api.nodes.FileSource;
import com.e1c.g5rt.esb.api.nodes.FtpDestination;
import com.e1c.g5rt.esb.api.nodes.FtpSource;
import com.e1c.g5rt.esb.api.nodes.Http;
import com.e1c.g5rt.esb.api.nodes.IExpression;
import com.e1c.g5rt.esb.api.nodes.JmsDestination;
import com.e1c.g5rt.esb.api.nodes.JmsSource;
import com.e1c.g5rt.esb.api.nodes.ParticipantsGroup;
import com.e1c.g5rt.esb.api.nodes.ProgrammaticSource;
import com.e1c.g5rt.esb.api.nodes.RabbitMqDestination;
import com.e1c.g5rt.esb.api.nodes.RabbitMqSource;
import com.e1c.g5rt.esb.api.nodes.Scheme;
import com.e1c.g5rt.esb.api.nodes.SqlNode;
import com.e1c.g5rt.esb.api.nodes.Timer;
import com.e1c.g5rt.esb.api.nodes.Translator;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.threeten.bp.Duration;

/**
 * Visitor that turns each node metadata into a node attached to scheme and remembers it in
 * identifiables, so that later route and link steps can resolve node references.
 */
public final class SchemeBuilder implements INodeRtMetadataVisitor {

	/**
	 * Scheme being filled; every node, group, route and link built here is attached to it.
	 */
	private final Scheme scheme;
	/**
	 * Metadata object to the node, group, route or link built from it; addRoute and addGroupLink
	 * resolve endpoints only when they were put here first.
	 */
	private final Map<IRtMetadata, IIdentifiable> identifiables = new HashMap<>();
	/**
	 * Process parameters by name; appendPart reads a value from here for each parameter reference,
	 * so every referenced name must be present.
	 */
	private final Map<String, ProcessParameter> parameters;
	/**
	 * Metric descriptions by metric name; createUpdatingMetric maps parameter names to parameter
	 * IDs through these entries.
	 */
	private final Map<String, MetricInfo> metrics;

	/**
	 * Builds the whole Scheme in a fixed order: metrics, element nodes, groups, routes and then
	 * links. When parameters is null, each parameter falls back to the default value declared in
	 * the metadata.
	 */
	public static Scheme buildScheme(IIntegrationProcessRtMetadata schemeMetadata, @Nullable Map<String, ProcessParameter> parameters) {
		// The Scheme type name is the English full name of the process type.
		Scheme scheme = new Scheme(schemeMetadata.scheme().getId(), schemeMetadata.processType().getQNames().en().getFullName());

		// A caller-supplied map is copied, so later changes to it do not reach the builder;
		// otherwise name, type and default value come from the metadata declarations.
		Map<String, ProcessParameter> schemeParameters = parameters != null
			? new HashMap<>(parameters)
			: schemeMetadata.getParameters().entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, entry -> new ProcessParameter(
					entry.getValue().getName(),
					entry.getValue().getType(),
					entry.getValue().getDefaultValue()
				)));

		// Collectors.toMap throws IllegalStateException on duplicate keys, so two metrics with the
		// same name stop the build.
		Map<String, MetricInfo> metrics = schemeMetadata.scheme().getMetrics().values().stream()
			.collect(Collectors.toMap(IMetricInfoRtMetadata::getName, metricMetadata -> {
				// Each metric maps its parameter names to parameter IDs; updating metrics later
				// look IDs up by name.
				Map<String, UUID> parameterIds = metricMetadata.getParameterInfos().stream8()
					.collect(java8.util.stream.Collectors
						.toUnmodifiableMap(IMetricParameterInfoRtMetadata::getName,
							IMetricParameterInfoRtMetadata::getId));
				return new MetricInfo(
					metricMetadata.getId(),
					metricMetadata.getName(),
					parameterIds
				);
			}));

		// Metrics must be on the scheme before any node is visited, because createUpdatingMetric
		// reads the metric ID from scheme.getMetricInfos().
		metrics.values().forEach(scheme::addMetric);

		SchemeBuilder builder = new SchemeBuilder(scheme, schemeParameters, metrics);
		var elements = schemeMetadata.scheme().getElements();

		// Each element dispatches to the matching visit method, which stores the new node in
		// identifiables.
		elements.forEach(element -> element.accept(builder));
		// Groups go before links, because addGroupLink needs both the group and the node already
		// in identifiables.
		schemeMetadata.scheme().getGroups().forEach(builder::addParticipantsGroup);
		// Routes run after all elements, so both endpoints can be found regardless of element
		// order.
		schemeMetadata.scheme().getRoutes().forEach(builder::addRoute);
		schemeMetadata.scheme().getLinks().forEach(builder::addGroupLink);
		return scheme;
	}

	private SchemeBuilder(Scheme scheme, Map<String, ProcessParameter> parameters, Map<String, MetricInfo> metrics) {
		this.scheme = scheme;
		this.parameters = parameters;
		this.metrics = metrics;
	}

	/**
	 * Builds one runtime updating metric. The value source, the optional condition and each
	 * parameter source are mapped through visitor mappers, and the predicate mapper shares the
	 * value source mapper. A missing condition becomes NullPredicate.INSTANCE rather than null.
	 */
	private UpdatingMetric createUpdatingMetric(IUpdatingMetricRtMetadata updatingMetric) {
		ValueSourceRtMetadataMapper valueSourceMapper = new ValueSourceRtMetadataMapper();
		PredicateMetadataMapper predicateMapper = new PredicateMetadataMapper(valueSourceMapper);

		IValueSource valueSource = updatingMetric.getValueSource().accept(valueSourceMapper);
		IPredicateRtMetadata condition = updatingMetric.getCondition();

		IPredicate predicate = condition != null
			? condition.accept(predicateMapper)
			: NullPredicate.INSTANCE;

		// Each parameter source gets its UUID by looking up the metric by its name and then the
		// parameter by its name; an unknown parameter name yields a null ID.
		List<MetricParameterSource> parameterSources = updatingMetric
			.getMetricParameterSources()
			.stream8()
			.map(parameterSourceRtMetadata -> new MetricParameterSource(
				metrics.get(updatingMetric.getName()).getParameterIds()
					.get(parameterSourceRtMetadata.getParameterName()),
				parameterSourceRtMetadata.getValueSource()
					.accept(valueSourceMapper)))
			.collect(java8.util.stream.Collectors.toList());
		// The metric name must already be registered on the scheme, or this lookup fails;
		// buildScheme registers every metric from the metrics map first.
		UUID metricId = scheme.getMetricInfos().get(updatingMetric.getName()).getId();
		return new UpdatingMetric(updatingMetric.getName(), metricId, predicate, parameterSources,
			valueSource);
	}

	/**
	 * Produces one UpdatingMetric per metadata entry, in list order.
	 */
	private Collection<UpdatingMetric> createUpdatingMetrics(MdList<IUpdatingMetricRtMetadata> updatingMetrics) {
		return updatingMetrics.stream8().map(this::createUpdatingMetric).collect(java8.util.stream.Collectors.toList());
	}

	/**
	 * Adds a route only when it has an ID and both endpoints were built. Otherwise the route is
	 * silently skipped, for example when it points at an element whose visit stored nothing.
	 */
	private void addRoute(IRouteRtMetadata routeMetadata) {
		IIdentifiable fromIdentifiable = identifiables.get(routeMetadata.getFrom());
		IIdentifiable toIdentifiable = identifiables.get(routeMetadata.getTo());
		UUID id = routeMetadata.getId();
		if (id != null && fromIdentifiable != null && toIdentifiable != null) {
			identifiables.put(routeMetadata, scheme.addRoute(id,
					fromIdentifiable.getId(),
					toIdentifiable.getId(),
					routeMetadata.getIsChannel(),
					routeMetadata.getChannelName(),
					routeMetadata.getMetricsUpdate(),
					createUpdatingMetrics(routeMetadata.getUpdatingMetrics())));
		}
	}

	/**
	 * Links a node to a group. The link is skipped unless it has an ID, the group and node are
	 * already built, and a direction is set.
	 */
	private void addGroupLink(IGroupLinkRtMetadata linkMetadata) {
		IIdentifiable groupIdentifiable = identifiables.get(linkMetadata.getGroup());
		IIdentifiable nodeIdentifiable = identifiables.get(linkMetadata.getNode());
		if (linkMetadata.getId() != null
				&& groupIdentifiable != null
				&& nodeIdentifiable != null
				&& linkMetadata.getDirection() != null) {
			identifiables.put(linkMetadata, scheme.linkGroup(
					linkMetadata.getId(),
					groupIdentifiable.getId(),
					nodeIdentifiable.getId(),
					linkMetadata.getDirection()));
		}
	}

	/**
	 * Groups are always created; unlike routes and links, nothing is checked before the group is
	 * stored.
	 */
	private void addParticipantsGroup(IParticipantsGroupRtMetadata groupMetadata) {
		identifiables.put(groupMetadata, new ParticipantsGroup(scheme,
				groupMetadata.getId(),
				groupMetadata.getName(),
				groupMetadata.getDescription()));
	}

	/**
	 * Unbound flags for file name without path and recursive search default to constant false;
	 * other unbound settings stay null.
	 */
	@Override
	public void visitFileSource(IFileSourceRtMetadata setting) {
		identifiables.put(setting, new FileSource(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getDirectory()),
				toStringExpression(setting.getFileName()),
				setting.getOnNameSelection(),
				toStringExpression(setting.getEncoding()),
				toBooleanExpressionOr(setting.getUseFileNameWithoutPath(), false),
				toStringExpression(setting.getFileIncludeMask()),
				toStringExpression(setting.getFileExcludeMask()),
				setting.getAfterReadAction(),
				toStringExpression(setting.getNameAfterRead()),
				setting.getOnAfterReadNameSelection(),
				toBooleanExpressionOr(setting.getSearchDirectoryRecursive(), false)));
	}

	/**
	 * Uses the same file-reading settings as the file source, plus FTP connection settings. The
	 * port and reconnect attempts are decimal expressions, timeouts are duration expressions, and
	 * the final argument is passed as null.
	 */
	@Override
	public void visitFtpSource(IFtpSourceRtMetadata setting) {
		identifiables.put(setting, new FtpSource(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getDirectory()),
				toStringExpression(setting.getFileName()),
				setting.getOnNameSelection(),
				toStringExpression(setting.getEncoding()),
				toBooleanExpressionOr(setting.getUseFileNameWithoutPath(), false),
				toStringExpression(setting.getFileIncludeMask()),
				toStringExpression(setting.getFileExcludeMask()),
				setting.getAfterReadAction(),
				toStringExpression(setting.getNameAfterRead()),
				setting.getOnAfterReadNameSelection(),
				toBooleanExpressionOr(setting.getSearchDirectoryRecursive(), false),
				setting.getDownload(),
				toStringExpression(setting.getHost()),
				toDecimalExpression(setting.getPort()),
				toStringExpression(setting.getUsername()),
				toStringExpression(setting.getPassword()),
				toStringExpression(setting.getFileNameEncoding()),
				toBooleanExpression(setting.getChangeDirectoryStepwise()),
				toBooleanExpression(setting.getPassiveMode()),
				toDurationExpression(setting.getTimeout()),
				toDurationExpression(setting.getConnectTimeout()),
				toDurationExpression(setting.getReconnectDelay()),
				toDecimalExpression(setting.getMaximumReconnectAttempts()),
				null));
	}

	/**
	 * Writes files. The existing file action and the null-body flag are passed through
	 * unconverted.
	 */
	@Override
	public void visitFileDestination(IFileDestinationRtMetadata setting) {
		identifiables.put(setting, new FileDestination(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getDirectory()),
				toStringExpression(setting.getFileName()),
				setting.getOnNameSelection(),
				toStringExpression(setting.getEncoding()),
				toBooleanExpressionOr(setting.getUseFileNameWithoutPath(), false),
				setting.getExistingFileAction(),
				setting.getAllowNullBody()));
	}

	/**
	 * Unlike the FTP source, an unbound file name encoding here becomes the constant
	 * "windows-1251" instead of null.
	 */
	@Override
	public void visitFtpDestination(IFtpDestinationRtMetadata setting) {
		identifiables.put(setting, new FtpDestination(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getDirectory()),
				toStringExpression(setting.getFileName()),
				setting.getOnNameSelection(),
				toStringExpression(setting.getEncoding()),
				toBooleanExpressionOr(setting.getUseFileNameWithoutPath(), false),
				setting.getExistingFileAction(),
				setting.getAllowNullBody(),
				toStringExpression(setting.getHost()),
				toDecimalExpression(setting.getPort()),
				toStringExpression(setting.getUsername()),
				toStringExpression(setting.getPassword()),
				toStringExpressionOr(setting.getFileNameEncoding(), "windows-1251"),
				toBooleanExpression(setting.getChangeDirectoryStepwise()),
				toBooleanExpression(setting.getPassiveMode()),
				toDurationExpression(setting.getTimeout()),
				toDurationExpression(setting.getConnectTimeout()),
				toDurationExpression(setting.getReconnectDelay()),
				toDecimalExpression(setting.getMaximumReconnectAttempts()),
				null));
	}

	/**
	 * Has no bindings of its own: only common node fields and updating metrics, with the last
	 * argument null.
	 */
	@Override
	public void visitChannel1CDestination(IChannel1CDestinationRtMetadata setting) {
		identifiables.put(setting, new Channel1CDestination(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				null));
	}

	/**
	 * Mirrors the 1C channel destination, with the same common fields and a null last argument.
	 */
	@Override
	public void visitChannel1CSource(IChannel1CSourceRtMetadata setting) {
		identifiables.put(setting, new Channel1CSource(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				null));
	}

	/**
	 * Recipient selection is passed as is from the metadata handler.
	 */
	@Override
	public void visitContentBasedRouter(IContentBasedRouterRtMetadata setting) {
		identifiables.put(setting, new ContentBasedRouter(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				setting.getOnRecipientsSelection()));
	}

	/**
	 * The method binding is converted to Http.Method through toHttpMethod, both for a literal and
	 * as the converter of an expression. An unknown method name therefore raises
	 * HttpMethodConvertException.
	 */
	@Override
	public void visitHttp(IHttpRtMetadata setting) {
		identifiables.put(setting, new Http(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getUri()),
				toStringExpression(setting.getUsername()),
				toStringExpression(setting.getPassword()),
				toExpression(setting.getMethod(), Http.Method.class, value -> toHttpMethod((String) value)),
				toBooleanExpression(setting.getIgnoreResponseCode()),
				null,
				setting.getOnPrepareRequest()));
	}

	/**
	 * JMS destination settings; host, credentials and channel name are string expressions, and the
	 * recovery interval is a duration expression.
	 */
	@Override
	public void visitJmsDestination(IJmsDestinationRtMetadata setting) {
		identifiables.put(setting, new JmsDestination(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getHost()),
				toDecimalExpression(setting.getPort()),
				toStringExpression(setting.getUsername()),
				toStringExpression(setting.getPassword()),
				toStringExpression(setting.getChannelName()),
				setting.getChannelType(),
				toDurationExpression(setting.getRecoveryInterval()),
				null));
	}

	/**
	 * Same connection settings as the JMS destination, plus subscription name and client ID.
	 */
	@Override
	public void visitJmsSource(IJmsSourceRtMetadata setting) {
		identifiables.put(setting, new JmsSource(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getHost()),
				toDecimalExpression(setting.getPort()),
				toStringExpression(setting.getUsername()),
				toStringExpression(setting.getPassword()),
				toStringExpression(setting.getChannelName()),
				setting.getChannelType(),
				toDurationExpression(setting.getRecoveryInterval()),
				toStringExpression(setting.getSubscriptionName()),
				toStringExpression(setting.getClientId()),
				null));
	}

	/**
	 * Carries only the common node fields and updating metrics.
	 */
	@Override
	public void visitProgrammaticSource(IProgrammaticSourceRtMetadata setting) {
		identifiables.put(setting, new ProgrammaticSource(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics())));
	}

	/**
	 * Period and repeat count are evaluated now as constants. An unbound value gives zero, and a
	 * runtime expression throws IllegalArgumentException.
	 */
	@Override
	public void visitTimer(ITimerRtMetadata setting) {
		identifiables.put(setting, new Timer(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toDuration(setting.getPeriod()),
				toInt(setting.getRepeatCount())));
	}

	/**
	 * The transform handler from the metadata is passed through unchanged.
	 */
	@Override
	public void visitTranslator(ITranslatorRtMetadata setting) {
		identifiables.put(setting, new Translator(scheme,
				setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				setting.getOnTransform()));
	}

	/**
	 * RabbitMQ source settings: connection, virtual host and channel name.
	 */
	@Override
	public void visitRabbitMqSource(IRabbitMqSourceRtMetadata setting) {
		identifiables.put(setting, new RabbitMqSource(scheme,
				setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getHost()),
				toDecimalExpression(setting.getPort()),
				toStringExpression(setting.getUsername()),
				toStringExpression(setting.getPassword()),
				toDurationExpression(setting.getRecoveryInterval()),
				toStringExpression(setting.getVirtualHost()),
				toStringExpression(setting.getChannelName()),
				null));
	}

	/**
	 * The routing key can be a bound expression, and a routing key selection handler is passed
	 * alongside it.
	 */
	@Override
	public void visitRabbitMqDestination(IRabbitMqDestinationRtMetadata setting) {
		identifiables.put(setting, new RabbitMqDestination(scheme,
				setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getHost()),
				toDecimalExpression(setting.getPort()),
				toStringExpression(setting.getUsername()),
				toStringExpression(setting.getPassword()),
				toDurationExpression(setting.getRecoveryInterval()),
				toStringExpression(setting.getVirtualHost()),
				toStringExpression(setting.getExchangeName()),
				toStringExpression(setting.getRoutingKey()),
				setting.getOnRoutingKeySelection(),
				null));
	}

	/**
	 * An unbound ignore errors flag becomes constant false; the connect and message handlers pass
	 * through.
	 */
	@Override
	public void visitSql(ISqlRtMetadata setting) {
		identifiables.put(setting, new SqlNode(scheme, setting.getId(),
				setting.getName(),
				setting.getDescription(),
				setting.getMetricsUpdate(),
				createUpdatingMetrics(setting.getUpdatingMetrics()),
				toStringExpression(setting.getConnectionString()),
				toBooleanExpressionOr(setting.getIgnoreErrors(), false),
				setting.getOnBeforeConnect(),
				setting.getOnMessageProcessing(),
				null));
	}

	/**
	 * An unbound period gives Duration.ZERO.
	 */
	private Duration toDuration(IDataBindingRtMetadata value) {
		return evaluateConstant(value, Duration.class, Duration.ZERO);
	}

	/**
	 * intValue drops any fraction, so a bound value of 2.7 gives 2; an unbound value gives 0.
	 */
	private int toInt(IDataBindingRtMetadata value) {
		return evaluateConstant(value, BigDecimal.class, BigDecimal.ZERO).intValue();
	}

	/**
	 * Turns a binding into a plain value. An absent binding returns defaultValue, and a constant
	 * is evaluated at once. Anything that depends on runtime variables is rejected.
	 */
	private <T> T evaluateConstant(IDataBindingRtMetadata value, Class<T> clazz, T defaultValue) {
		IExpression<T> expression = toExpression(value, clazz, null);
		if (expression == null) {
			return defaultValue;
		}
		if (expression.isConstantValue()) {
			// Constants need no variables, so an empty variable map is enough.
			return expression.evaluate(Collections.emptyMap());
		}
		throw new IllegalArgumentException("Data binding should not be runtime variable expression");
	}

	/**
	 * Returns null for an absent binding. A literal becomes a constant whose text is the value's
	 * toString(); it is either cast to clazz, which throws ClassCastException on a mismatch, or
	 * passed through converter. A bound expression must consist of exactly one part, otherwise
	 * IllegalStateException is thrown.
	 */
	@Nullable
	private <T> IExpression<T> toExpression(@Nullable IDataBindingRtMetadata param, Class<T> clazz, Function<Object, T> converter) {
		if (param == null) {
			return null;
		}
		if (!param.isExpression()) {
			if(converter != null) {
				return Expression.constant(param.getValue().toString(), converter.apply(param.getValue()));
			}
			return Expression.constant(param.getValue().toString(), clazz.cast(param.getValue()));
		}
		var expr = param.getExpression();
		if (expr.size() != 1) {
			throw new IllegalStateException();
		}
		var builder = Expression.builder(param.getBinding(), clazz);
		appendPart(builder, expr.get(0));
		// converter may be null here; the typed helpers always pass null.
		builder.withConverter(converter);
		return builder.build();
	}

	@Nullable
	private IExpression<Boolean> toBooleanExpression(@Nullable IDataBindingRtMetadata param) {
		return toExpression(param, Boolean.class, null);
	}

	/**
	 * The fallback constant carries the text "True" or "False" to match its boolean value.
	 */
	private IExpression<Boolean> toBooleanExpressionOr(@Nullable IDataBindingRtMetadata param, boolean defaultValue) {
		var result = toBooleanExpression(param);
		return result != null ? result : Expression.constant(defaultValue ? "True" : "False", defaultValue);
	}

	@Nullable
	private IExpression<BigDecimal> toDecimalExpression(@Nullable IDataBindingRtMetadata param) {
		return toExpression(param, BigDecimal.class, null);
	}

	/**
	 * Returns null for an absent binding, as the other typed helpers do.
	 */
	@Nullable
	private IExpression<Duration> toDurationExpression(IDataBindingRtMetadata param) {
		return toExpression(param, Duration.class, null);
	}

	/**
	 * String bindings may have several parts, unlike toExpression. Each part is appended in order,
	 * so a constant "/data/" followed by a parameter reference gives a builder with two parts. A
	 * literal value is used both as the text and as the value.
	 */
	@Nullable
	private IExpression<String> toStringExpression(@Nullable IDataBindingRtMetadata param) {
		if (param == null) {
			return null;
		}
		if (!param.isExpression()) {
			return Expression.constant((String) param.getValue(), (String) param.getValue());
		}
		Expression.ExpressionBuilder<String> builder = Expression.builder(param.getBinding(), String.class);
		for (var part : param.getExpression()) {
			appendPart(builder, part);
		}
		return builder.build();
	}

	/**
	 * Used where a setting has a fixed fallback string; the default doubles as its own text.
	 */
	private IExpression<String> toStringExpressionOr(@Nullable IDataBindingRtMetadata param, String defaultValue) {
		var result = toStringExpression(param);
		return result != null ? result : Expression.constant(defaultValue, defaultValue);
	}

	/**
	 * A constant value takes precedence over any variable type on the part. A parameter reference
	 * is resolved now to the named parameter's current value. A participant reference stores the
	 * property ID in the expression and also registers the ID and name on the scheme. Any other
	 * variable type throws UnsupportedOperationException.
	 */
	private <T> void appendPart(Expression.ExpressionBuilder<T> builder, IExpressionPartRtMetadata expressionPart) {
		if (expressionPart.getConstantValue() != null) {
			builder.addConstant(expressionPart.getConstantValue());
		} else if (expressionPart.getVariableType() == VariableType.PARAMETERS) {
			builder.addProcessParameter(parameters.get(expressionPart.getVariableName()).getValue());
		} else if (expressionPart.getVariableType() == VariableType.PARTICIPANT) {
			builder.addParticipantProperty(expressionPart.getVariableId());
			scheme.addParticipantProperty(expressionPart.getVariableId(), expressionPart.getVariableName());
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Enum valueOf needs the exact constant name. Any exception, including the one for a null
	 * name, is wrapped in HttpMethodConvertException together with the name.
	 */
	private static Http.Method toHttpMethod(String name) {
		try {
			return Http.Method.valueOf(name);
		} catch (Exception e) {
			throw new HttpMethodConvertException(name, e);
		}
	}
}
