/*
 * Counts how often each node kind, handler and data-binding kind appears in runtime node metadata,
 * by visiting nodes and adding one to counters in a map the caller supplies. Each visit method
 * passes its kind's keys to countNodeUsage and then counts any handler that is set through
 * countHandler. Both paths end in incrementCount. The map and the set of group-linked ids belong
 * to the caller, and totals build up in place across every node visited with the same instance.
 * Bindings are found by reflection on the node's runtime class, not through fixed getters.
 */
package com.e1c.g5rt.appengine.esb.runtime.pult;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.esb.common.binding.VariableType;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IChannel1CDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IChannel1CSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IContentBasedRouterRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IDataBindingRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFileDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFileSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFtpDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFtpSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IHttpRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IJmsDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IJmsSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.INodeRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.INodeRtMetadataVisitor;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IProgrammaticSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRabbitMqDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRabbitMqSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ISqlRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ITimerRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ITranslatorRtMetadata;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * A single instance can visit many nodes; it keeps no state of its own beyond the two shared
 * collections.
 */
final class NodeUsageCounter implements INodeRtMetadataVisitor {
	/**
	 * Caller-owned and changed in place; a key absent from the map counts as zero until it is
	 * first incremented.
	 */
	private final Map<String, BigDecimal> counts;
	/**
	 * Only read: a node whose id is in this set also adds one under its kind's GroupLinked key, if
	 * that kind has one.
	 */
	private final Set<UUID> groupLinkedNodeIds;

	NodeUsageCounter(Map<String, BigDecimal> counts, Set<UUID> groupLinkedNodeIds) {
		this.counts = counts;
		this.groupLinkedNodeIds = groupLinkedNodeIds;
	}

	@Override
	public void visitFileSource(IFileSourceRtMetadata node) {
		// Counts the kind, its group-linked use and its parameter and participant bindings, plus
		// the metrics handler if it is set.
		countNodeUsage(node, "Nodes.FileSource", "Nodes.FileSource.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.FileSource.Properties.Parameters", "Nodes.FileSource.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$

		// A handler is counted only when its value is non-null, and each one counted also adds one
		// to the overall "Handlers" total.
		if (node.getOnAfterReadNameSelection() != null)
			countHandler("Handlers.FileSource.AfterReadNameSelection"); //$NON-NLS-1$

		if (node.getOnNameSelection() != null)
			countHandler("Handlers.FileSource.NameSelection"); //$NON-NLS-1$
	}

	@Override
	public void visitFileDestination(IFileDestinationRtMetadata node) {
		countNodeUsage(node, "Nodes.FileDestination", "Nodes.FileDestination.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.FileDestination.Properties.Parameters", "Nodes.FileDestination.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$

		if (node.getOnNameSelection() != null)
			countHandler("Handlers.FileDestination.NameSelection"); //$NON-NLS-1$
	}

	@Override
	public void visitFtpSource(IFtpSourceRtMetadata node) {
		countNodeUsage(node, "Nodes.FtpSource", "Nodes.FtpSource.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.FtpSource.Properties.Parameters", "Nodes.FtpSource.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$

		if (node.getOnAfterReadNameSelection() != null)
			countHandler("Handlers.FtpSource.AfterReadNameSelection"); //$NON-NLS-1$

		if (node.getOnNameSelection() != null)
			countHandler("Handlers.FtpSource.NameSelection"); //$NON-NLS-1$
	}

	@Override
	public void visitFtpDestination(IFtpDestinationRtMetadata node) {
		countNodeUsage(node, "Nodes.FtpDestination", "Nodes.FtpDestination.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.FtpDestination.Properties.Parameters", "Nodes.FtpDestination.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$

		if (node.getOnNameSelection() != null)
			countHandler("Handlers.FtpDestination.NameSelection"); //$NON-NLS-1$
	}

	@Override
	public void visitChannel1CDestination(IChannel1CDestinationRtMetadata node) {
		// With all three optional keys null, only the kind count and a possible metrics handler
		// are recorded, and no reflective binding scan runs.
		countNodeUsage(node, "Nodes.Channel1CDestination", null, null, null); //$NON-NLS-1$
	}

	@Override
	public void visitChannel1CSource(IChannel1CSourceRtMetadata node) {
		countNodeUsage(node, "Nodes.Channel1CSource", null, null, null); //$NON-NLS-1$
	}

	@Override
	public void visitContentBasedRouter(IContentBasedRouterRtMetadata node) {
		countNodeUsage(node, "Nodes.ContentBasedRouter", null, null, null); //$NON-NLS-1$

		if (node.getOnRecipientsSelection() != null)
			countHandler("Handlers.ContentBasedRouter.RecipientsSelection"); //$NON-NLS-1$
	}

	@Override
	public void visitHttp(IHttpRtMetadata node) {
		countNodeUsage(node, "Nodes.Http", "Nodes.Http.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.Http.Properties.Parameters", "Nodes.Http.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$

		if (node.getOnPrepareRequest() != null)
			countHandler("Handlers.Http.RequestPreparation"); //$NON-NLS-1$
	}

	@Override
	public void visitJmsDestination(IJmsDestinationRtMetadata node) {
		countNodeUsage(node, "Nodes.JmsDestination", "Nodes.JmsDestination.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.JmsDestination.Properties.Parameters", "Nodes.JmsDestination.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void visitJmsSource(IJmsSourceRtMetadata node) {
		countNodeUsage(node, "Nodes.JmsSource", "Nodes.JmsSource.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.JmsSource.Properties.Parameters", "Nodes.JmsSource.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void visitProgrammaticSource(IProgrammaticSourceRtMetadata node) {
		countNodeUsage(node, "Nodes.ProgrammaticSource", null, null, null); //$NON-NLS-1$
	}

	@Override
	public void visitTimer(ITimerRtMetadata node) {
		// Timers track parameter bindings only; they have no group-linked or participant key.
		countNodeUsage(node, "Nodes.Timer", null, "Nodes.Timer.Properties.Parameters", null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void visitTranslator(ITranslatorRtMetadata node) {
		countNodeUsage(node, "Nodes.Translator", null, null, null); //$NON-NLS-1$

		if (node.getOnTransform() != null)
			countHandler("Handlers.Translator.Transformation");	 //$NON-NLS-1$
	}

	@Override
	public void visitRabbitMqSource(IRabbitMqSourceRtMetadata node) {
		countNodeUsage(node, "Nodes.RabbitMqSource", "Nodes.RabbitMqSource.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.RabbitMqSource.Properties.Parameters", "Nodes.RabbitMqSource.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void visitRabbitMqDestination(IRabbitMqDestinationRtMetadata node) {
		countNodeUsage(node, "Nodes.RabbitMqDestination", "Nodes.RabbitMqDestination.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.RabbitMqDestination.Properties.Parameters", "Nodes.RabbitMqDestination.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void visitSql(ISqlRtMetadata node) {
		countNodeUsage(node, "Nodes.Sql", "Nodes.Sql.GroupLinked", //$NON-NLS-1$ //$NON-NLS-2$
				"Nodes.Sql.Properties.Parameters", "Nodes.Sql.Properties.ParticipantProperties"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Example: a FileSource node whose id is in the group-linked set, with one binding that uses a
	 * parameter and with a metrics update set, adds one to each of Nodes.FileSource, its
	 * GroupLinked key, its Parameters key, Nodes.Properties.Parameters, Handlers.MetricsUpdate and
	 * Handlers.
	 */
	private void countNodeUsage(INodeRtMetadata node, String nodeKey, @Nullable String groupLinkedKey,
			@Nullable String parametersKey, @Nullable String participantPropertiesKey) {
		incrementCount(nodeKey);

		// A null key skips the set lookup, so kinds without a GroupLinked key are never counted as
		// group-linked.
		if (groupLinkedKey != null && groupLinkedNodeIds.contains(node.getId()))
			incrementCount(groupLinkedKey);

		// Skipping this when both keys are null avoids scanning the node's methods for kinds whose
		// bindings are not tracked.
		if (parametersKey != null || participantPropertiesKey != null)
			countBindings(node, parametersKey, participantPropertiesKey);

		// Checked for every node kind, separately from the kind-specific handlers in the visit
		// methods.
		if (node.getMetricsUpdate() != null)
			countHandler("Handlers.MetricsUpdate"); //$NON-NLS-1$
	}

	/**
	 * Counts per binding, not per variable. A node with two bindings that both use parameters adds
	 * two to parametersKey, while one binding that uses three parameters adds one.
	 */
	private void countBindings(INodeRtMetadata node, @Nullable String parametersKey,
			@Nullable String participantPropertiesKey) {

		// every no-argument getter that returns a data binding is inspected reflectively
		List<Method> bindingGetters = Arrays.stream(node.getClass().getMethods())
				.filter(method -> method.getParameterCount() == 0)
				.filter(method -> IDataBindingRtMetadata.class.isAssignableFrom(method.getReturnType()))
				.collect(Collectors.toList());

		for (Method bindingGetter : bindingGetters) {
			try {
				// If a getter cannot be invoked, the catch below skips that binding and changes no
				// counts for it.
				IDataBindingRtMetadata binding = (IDataBindingRtMetadata) bindingGetter.invoke(node);

				// Bindings that are unset or have no expression add nothing.
				if (binding == null || binding.getExpression() == null)
					continue;

				// anyMatch caps each binding at one count per key; the kind-specific key and the
				// all-kinds parameters total rise together.
				if (parametersKey != null && binding.getExpression()
						.stream8()
						.anyMatch(p -> p.getVariableType() == VariableType.PARAMETERS)) {
					incrementCount(parametersKey);
					incrementCount("Nodes.Properties.Parameters"); //$NON-NLS-1$
				}

				// Checked independently of the parameters test, so one binding can count under
				// both keys.
				if (participantPropertiesKey != null && binding.getExpression()
						.stream8()
						.anyMatch(p -> p.getVariableType() == VariableType.PARTICIPANT)) {
					incrementCount(participantPropertiesKey);
					incrementCount("Nodes.Properties.ParticipantProperties"); //$NON-NLS-1$

				}

			} catch (IllegalAccessException | InvocationTargetException ignored) {

			}
		}
	}

	/**
	 * Keeps the per-handler count and the overall handler total in step.
	 */
	private void countHandler(String handlerKey) {
		incrementCount(handlerKey);
		incrementCount("Handlers"); //$NON-NLS-1$
	}

	private void incrementCount(String key) {
		// BigDecimal has no fixed range, so counts do not overflow. For example, a missing key
		// becomes 1 and a count of 3 becomes 4.
		counts.put(key, counts.getOrDefault(key, BigDecimal.ZERO)
				.add(BigDecimal.ONE));
	}
}
