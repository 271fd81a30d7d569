/*
 * Builds the Integration Bus statistics maps as sums and maxima over every integration process in
 * the metadata cache. Structure figures come from the process schemes alone, with a
 * NodeUsageCounter visiting each node. Message figures combine three sources: counter increments
 * read through a MetricsService per process, per-node data gathered by NodeStatisticsCollector,
 * and live counts from each running process. Both statistics methods start from an empty map.
 * Figures added in this class go through addStatistic, so equal keys are summed and zero totals
 * are left out of the result.
 */
package com.e1c.g5rt.appengine.esb.runtime.pult;

import static com.e1c.g5rt.appengine.esb.common.DefaultMetric.DefaultMetricParameters.ELEMENT_NAME_PARAMETER;
import static com.e1c.g5rt.appengine.esb.common.DefaultMetric.DefaultMetricParameters.NODE_NAME_PARAMETER;
import static com.e1c.g5rt.appengine.esb.common.DefaultMetric.ERROR_COUNT;
import static com.e1c.g5rt.appengine.esb.common.DefaultMetric.MESSAGE_COUNT_FROM_PROCESS_START;
import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;
import static java.util.Collections.emptyList;
import static java.util.Collections.emptyMap;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toSet;
import static java.util.stream.Collectors.toUnmodifiableMap;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.pult.rapi.PultStatisticsCategory;
import com.e1c.g5rt.appengine.core.pult.rapi.PultStatisticsProvider;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeScope;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.appengine.esb.common.DefaultMetric;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IRouteRtMetadata;
import com.e1c.g5rt.appengine.esb.common.types.NodeKind;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegrationMetadataCache;
import com.e1c.g5rt.appengine.esb.runtime.internal.MetricsService;
import com.e1c.g5rt.esb.api.AppNotStartedException;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;

import org.threeten.bp.Instant;

/**
 * Collects structure, message and runtime statistics for the Integration Bus section.
 */
@RuntimeScope
public final class IntegrationBusStatistics implements PultStatisticsProvider {

    /**
     * Holds the process metadata keyed by process type; both statistics methods read it on every
     * call.
     */
    private final IntegrationMetadataCache metadataCache;
    private final ITreeSqlExecutor sqlExecutor;
    private final TransactionManager transactions;
    /**
     * Supplies the process start infos and, when iterated, the running process runtimes that
     * findRuntimeProcess searches by full name.
     */
    private final DeadLetterCleanupService processManager;

    @Inject
    public IntegrationBusStatistics(IntegrationMetadataCache metadataCache,
            ITreeSqlExecutor sqlExecutor, TransactionManager transactions,
            DeadLetterCleanupService processManager) {
        this.metadataCache = metadataCache;
        this.sqlExecutor = sqlExecutor;
        this.transactions = transactions;
        this.processManager = processManager;
    }

    /**
     * Builds one new MetricsService per cached process, keyed by its scheme id, from the passed
     * arguments, so each getMessageStatistics call gets a fresh map. toUnmodifiableMap throws
     * IllegalStateException if two processes share a scheme id.
     */
    @Nonnull
    private Map<UUID, MetricsService> createProcessMetrics(
            IntegrationMetadataCache metadataCache,
            ITreeSqlExecutor sqlExecutor,
            TransactionManager transactions) {
        return metadataCache.getMetadataByProcessType().values().stream()
                .collect(toUnmodifiableMap(
                        element -> element.scheme().getId(),
                        element -> new MetricsService(transactions, sqlExecutor, element)));
    }

    @Override
    public PultStatisticsCategory getCategory() {
        return PultStatisticsCategory.INTEGRATION_BUS;
    }

    /**
     * Sums and maxima start at zero, and zero totals are not stored, so an empty cache gives no
     * entries at all. Example: processes with 3 and 5 nodes give Nodes 8 and MaxNodes 5.
     */
    @Override
    public Map<String, BigDecimal> getStructureStatistics() {
        var statistics = new HashMap<String, BigDecimal>();
        // Counts cached process types; the loop below visits the same entries.
        addStatistic(statistics, "Processes", BigDecimal.valueOf(metadataCache.getMetadataByProcessType().size()));
        var nodesSum = 0;
        var nodesMax = 0;
        var nodeGroupLinkedSum = 0;
        var groupsSum = 0;
        var groupsMax = 0;
        var routesSum = 0;
        var channelRoutesSum = 0;
        var parametersSum = 0;
        var parametersMax = 0;
        var metricsSum = 0;
        var metricsMax = 0;
        var metricsParametersSum = 0;
        var metricsParametersMax = 0;
        // Names of the built-in metrics; a scheme metric whose name is in this set is left out of
        // every Metrics count.
        var predefinedMetrics = Arrays.stream(DefaultMetric.values())
                .map(metric -> metric.getMetricInfoMetadata().getName())
                .collect(toSet());
        for (var processMetadata : metadataCache.getMetadataByProcessType().entrySet()) {
            var processSchemeMetadata = processMetadata.getValue().scheme();
            var nodesAmount = processSchemeMetadata.getElements().size();
            nodesSum += nodesAmount;
            nodesMax = Integer.max(nodesMax, nodesAmount);

            // Distinct ids of nodes that appear in any group link; a node linked to several groups
            // counts once per process.
            var groupLinkedNodeIds = processSchemeMetadata.getLinks().stream8()
                    .map(link -> link.getNode().getId())
                    .collect(java8.util.stream.Collectors.toSet());
            nodeGroupLinkedSum += groupLinkedNodeIds.size();
            // The counter is given the same statistics map and these linked ids, and every node of
            // the scheme accepts it.
            var nodeUsageCounter = new NodeUsageCounter(statistics, groupLinkedNodeIds);
            for (var node : processSchemeMetadata.getElements()) {
                node.accept(nodeUsageCounter);
            }

            var groupsAmount = processSchemeMetadata.getGroups().size();
            groupsSum += groupsAmount;
            groupsMax = Integer.max(groupsMax, groupsAmount);

            var routesAmount = processSchemeMetadata.getRoutes().size();
            routesSum += routesAmount;
            // count() returns a long, which the compound assignment narrows back to int.
            channelRoutesSum += processSchemeMetadata.getRoutes().stream8()
                    .filter(IRouteRtMetadata::getIsChannel)
                    .count();

            var parametersAmount = processMetadata.getValue().getParameters().size();
            parametersSum += parametersAmount;
            parametersMax = Integer.max(parametersMax, parametersAmount);
            // Collecting into a set drops equal metric infos. Parameter counts are taken per
            // custom metric, so MaxMetricParameters is the largest single metric's parameter
            // count, not a per-process total.
            var customMetrics = processSchemeMetadata.getMetrics().values().stream()
                    .filter(metricInfo -> !predefinedMetrics.contains(metricInfo.getName()))
                    .collect(toSet());
            metricsSum += customMetrics.size();
            metricsMax = Integer.max(metricsMax, customMetrics.size());
            for (var metricInfo : customMetrics) {
                metricsParametersSum += metricInfo.getParameterInfos().size();
                metricsParametersMax = Integer.max(metricsParametersMax,
                        metricInfo.getParameterInfos().size());
            }
        }
        addStatistic(statistics, "Nodes", BigDecimal.valueOf(nodesSum));
        addStatistic(statistics, "MaxNodes", BigDecimal.valueOf(nodesMax));
        addStatistic(statistics, "Nodes.GroupLinked", BigDecimal.valueOf(nodeGroupLinkedSum));
        addStatistic(statistics, "Groups", BigDecimal.valueOf(groupsSum));
        addStatistic(statistics, "MaxGroups", BigDecimal.valueOf(groupsMax));
        addStatistic(statistics, "Routes", BigDecimal.valueOf(routesSum));
        addStatistic(statistics, "Routes.Channel", BigDecimal.valueOf(channelRoutesSum));
        addStatistic(statistics, "Parameters", BigDecimal.valueOf(parametersSum));
        addStatistic(statistics, "MaxParameters", BigDecimal.valueOf(parametersMax));
        addStatistic(statistics, "Metrics", BigDecimal.valueOf(metricsSum));
        addStatistic(statistics, "MaxMetrics", BigDecimal.valueOf(metricsMax));
        addStatistic(statistics, "MetricParameters", BigDecimal.valueOf(metricsParametersSum));
        addStatistic(statistics, "MaxMetricParameters",
                BigDecimal.valueOf(metricsParametersMax));
        return statistics;
    }

    /**
     * Message counters are read per process and split by node name, and error counters are split
     * by element name. The error maps are kept by scheme id for the per-node pass below. Each
     * started process is then matched to its metadata and its runtime to add node, process and
     * channel figures.
     */
    @Override
    public Map<String, BigDecimal> getMessageStatistics(Instant statisticsStart,
            Instant statisticsEnd) {
        var statistics = new HashMap<String, BigDecimal>();
        var metricServices = createProcessMetrics(metadataCache, sqlExecutor, transactions);
        var errorsByProcessId = new HashMap<String, Map<String, BigDecimal>>(
                metricServices.size());
        var nodeMessageCount = ZERO;
        for (var processMetricsService : metricServices.entrySet()) {
            // The query reaches back 120 seconds before statisticsStart so that a measurement just
            // before the period can serve as the baseline; countCounterIncrements then counts only
            // growth at or after statisticsStart.
            var processMessageCounters = countCounterIncrements(
                    processMetricsService.getValue().getMeasurements(
                            MESSAGE_COUNT_FROM_PROCESS_START.getMetricInfoMetadata().getName(),
                            statisticsStart.plusSeconds(-120L), statisticsEnd),
                    NODE_NAME_PARAMETER.getName(), statisticsStart);
            // All nodes of all processes add into one Nodes.Messages total.
            for (var nodeCounter : processMessageCounters.values()) {
                nodeMessageCount = nodeMessageCount.add(nodeCounter);
            }
            errorsByProcessId.put(
                    processMetricsService.getKey().toString(),
                    countCounterIncrements(
                            processMetricsService.getValue().getMeasurements(ERROR_COUNT.getMetricInfoMetadata()
                                            .getName(), statisticsStart.plusSeconds(-120L),
                                    statisticsEnd),
                            ELEMENT_NAME_PARAMETER.getName(), statisticsStart));
        }
        // Computed from stored measurements alone, so it is reported even for processes that have
        // no start info or runtime.
        addStatistic(statistics, "Nodes.Messages", nodeMessageCount);
        var incomingMax = ZERO;
        var outgoingMax = ZERO;
        // Start infos whose process name has no cached metadata are skipped entirely, including
        // their runtime counts.
        for (var processStart : processManager.getProcessStartInfos()) {
            var processMetadata = findProcessMetadata(processStart.getStartupInfo().getProcessName());
            if (processMetadata == null) {
                continue;
            }
            var groupLinkedNodeIds = processMetadata.scheme().getLinks().stream8()
                    .map(link -> link.getNode().getId())
                    .collect(java8.util.stream.Collectors.toSet());
            // Errors are looked up by the same scheme id string the error map was stored under; a
            // process with no error measurements gets an empty map.
            var activeErrors = errorsByProcessId.getOrDefault(
                    processMetadata.scheme().getId().toString(), emptyMap());
            var nodeUsageCounter = new NodeStatisticsCollector(statistics, processMetadata,
                    processStart, activeErrors, groupLinkedNodeIds);
            for (var node : processMetadata.scheme().getElements()) {
                node.accept(nodeUsageCounter);
            }
            var processRuntime = findRuntimeProcess(processStart.getStartupInfo().getProcessName());
            // Incoming and outgoing counts are summed across processes, while incomingMax and
            // outgoingMax keep the largest single process. If AppNotStartedException is thrown,
            // figures already added for this process stay in the map and the rest are skipped.
            if (processRuntime != null) {
                try {
                    var currentIncomingMessages = processRuntime.getIncomingMessagesCount();
                    addStatistic(statistics, "Processes.Messages.Incoming",
                            currentIncomingMessages);
                    var currentOutgoingMessages = processRuntime.getOutgoingMessagesCount();
                    addStatistic(statistics, "Processes.Messages.Outgoing",
                            currentOutgoingMessages);
                    incomingMax = incomingMax.max(currentIncomingMessages);
                    outgoingMax = outgoingMax.max(currentOutgoingMessages);

                    addChannelStatistics(processRuntime, statistics);
                } catch (AppNotStartedException ex) {
                    // Process is not started, skipping.
                }
            }
        }
        // Added once after the loop, so each key holds the largest single process count, not a
        // sum.
        addStatistic(statistics, "Processes.Messages.MaxIncoming", incomingMax);
        addStatistic(statistics, "Processes.Messages.MaxOutgoing", outgoingMax);
        return statistics;
    }

    /**
     * Each entry in a channel state's list counts as one channel. Its new value goes to the
     * Delivered keys and its old value to the InChannel keys. The overall totals cover every node
     * kind, while the Outgoing keys get only 1C source channels and the Incoming keys only 1C
     * destination channels.
     */
    private static void addChannelStatistics(IntegrationProcessRuntime processRuntime,
            Map<String, BigDecimal> statistics) {
        for (var processChannelsState : processRuntime.getChannelsStates()) {
            for (var nodeStatistics : processChannelsState.getValue()) {
                addStatistic(statistics, "Channels", ONE);
                addStatistic(statistics, "Channels.Delivered",
                        nodeStatistics.getValue().getNewValue());
                addStatistic(statistics, "Channels.InChannel",
                        nodeStatistics.getValue().getOldValue());
                if (processChannelsState.getKey().getNodeKind() == NodeKind.CHANNEL_1C_SOURCE) {
                    addStatistic(statistics, "Channels.Outgoing", ONE);
                    addStatistic(statistics, "Channels.Outgoing.Delivered",
                            nodeStatistics.getValue().getNewValue());
                    addStatistic(statistics, "Channels.Outgoing.InChannel",
                            nodeStatistics.getValue().getOldValue());
                } else
                {
                    if (processChannelsState.getKey()
                            .getNodeKind() == NodeKind.CHANNEL_1C_DESTINATION) {
                        addStatistic(statistics, "Channels.Incoming", ONE);
                        addStatistic(statistics, "Channels.Incoming.Delivered",
                                nodeStatistics.getValue().getNewValue());
                        addStatistic(statistics, "Channels.Incoming.InChannel",
                                nodeStatistics.getValue().getOldValue());
                    }
                }
            }
        }
    }

    /**
     * Groups measurements that carry parameterName by that parameter's value and sums every rise
     * of the counter from the cutoff on. The baseline is the last pre-cutoff measurement in list
     * order, or zero if there is none. A fall adds nothing, and the next rise is measured from the
     * lower value. Example: baseline 10 followed by 12, 15, 3, 5 gives 2 + 3 + 0 + 2 = 7. A value
     * seen only before the cutoff gets no entry.
     */
    private static Map<String, BigDecimal>
            countCounterIncrements(List<EsbMetricMeasurement> measurements, String parameterName,
                    Instant cutoff) {
        var segments = measurements.stream()
                .filter(measurement -> measurement.getParametersValues()
                        .containsKey(parameterName))
                .filter(measurement -> !measurement.getMeasurementInstant().isBefore(cutoff))
                .collect(groupingBy(m -> m.getParametersValues().get(parameterName)));
        var preceded = measurements.stream()
                .filter(measurement -> measurement.getParametersValues()
                        .containsKey(parameterName))
                .filter(measurement -> measurement.getMeasurementInstant().isBefore(cutoff))
                .collect(groupingBy(m -> m.getParametersValues().get(parameterName)));
        var output = new HashMap<String, BigDecimal>(segments.size());
        for (var segmentMeasurements : segments.entrySet()) {
            var increments = ZERO;
            var nodeMeasurements = segmentMeasurements.getValue();
            var precedingMeasurements = preceded
                    .getOrDefault(segmentMeasurements.getKey(), emptyList());
            var baselineCounter = precedingMeasurements.isEmpty() ? ZERO
                    : precedingMeasurements.get(precedingMeasurements.size() - 1).getCounter();
            for (var i = 0; i < nodeMeasurements.size(); i++) {
                var previousCounter =
                        i == 0 ? baselineCounter : nodeMeasurements.get(i - 1).getCounter();
                var currentCounter = nodeMeasurements.get(i).getCounter();
                if (currentCounter.compareTo(previousCounter) > 0) {
                    increments = increments.add(currentCounter.subtract(previousCounter));
                }
            }
            output.put(segmentMeasurements.getKey(), increments);
        }
        return output;
    }

    /**
     * Linear search by the default full name; returns the first match, or null if there is none.
     */
    @Nullable
    private IIntegrationProcessRtMetadata findProcessMetadata(String processFullName) {
        return metadataCache.getMetadataByProcessType().entrySet().stream().filter(entry -> Objects
                        .equals(entry.getKey().getQNames().getFullNameInDefault(), processFullName))
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(null);
    }

    /**
     * Walks the runtimes that processManager yields and returns the first whose full name matches,
     * or null.
     */
    @Nullable
    private IntegrationProcessRuntime findRuntimeProcess(String processFullName) {
        for (var runtime : processManager) {
            if (Objects.equals(runtime.getFullName(), processFullName)) {
                return runtime;
            }
        }
        return null;
    }

    /**
     * Adds value to any existing total. A zero result is not put, so a key first added with zero
     * stays absent.
     */
    private static void addStatistic(Map<String, BigDecimal> statistics, String name,
            BigDecimal value) {
        var sum = statistics.getOrDefault(name, ZERO).add(value);
        if (sum.compareTo(ZERO) != 0) {
            statistics.put(name, sum);
        }
    }

}
