/*
 * Walks the nodes of one started process as a visitor and adds per-node figures into a statistics
 * map shared with its caller. The constructor indexes which groups each node is linked to, from
 * the scheme links, and which participants belong to each group, from the start info. Every visit
 * method then passes its node, with the key set for that node kind, to recordNodeStatistics.
 * There, participant counts of each linked group and the node's error count, looked up by node
 * name, are added both to the overall Nodes keys and to the kind's own keys.
 */
package com.e1c.g5rt.appengine.esb.runtime.pult;

import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.CHANNEL1C_DESTINATION;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.CHANNEL1C_SOURCE;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.CONTENT_BASED_ROUTER;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.FILE_DESTINATION;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.FILE_SOURCE;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.FTP_DESTINATION;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.FTP_SOURCE;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.HTTP;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.JMS_DESTINATION;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.JMS_SOURCE;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.PROGRAMMATIC_SOURCE;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.RABBITMQ_DESTINATION;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.RABBITMQ_SOURCE;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.SQL;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.TIMER;
import static com.e1c.g5rt.appengine.esb.runtime.pult.NodeBusinessStatisticsKeys.TRANSLATOR;

import com.e1c.g5rt.appengine.esb.common.rtmetadata.IChannel1CDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IChannel1CSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IContentBasedRouterRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFileDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFileSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFtpDestinationRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFtpSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IHttpRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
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
import com.e1c.g5rt.esb.api.ProcessStartInfo;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Collects per-node business statistics for all supported node types.
 */
final class NodeStatisticsCollector implements INodeRtMetadataVisitor {

    /**
     * Shared with the caller and changed in place, so figures from every process visited
     * accumulate in the same map.
     */
    private final Map<String, BigDecimal> statistics;
    /**
     * Maps each node id to the ids of the groups it is linked to, built once from the scheme
     * links.
     */
    private final Map<UUID, Set<UUID>> groupLinksByNode;
    /**
     * Maps each group id to the distinct ids of the participants listed in that group; a
     * participant in several groups appears under each of them.
     */
    private final Map<UUID, Set<UUID>> groupParticipantsByGroup;
    /**
     * Error increments for this process, keyed by node name.
     */
    private final Map<String, BigDecimal> errorCounts;
    /**
     * Ids of nodes that appear in any group link; only these nodes feed the group error keys.
     */
    private final Set<UUID> groupLinkedNodeIds;

    NodeStatisticsCollector(Map<String, BigDecimal> statistics,
            IIntegrationProcessRtMetadata processMetadata, ProcessStartInfo processStart,
            Map<String, BigDecimal> errorCounts, Set<UUID> groupLinkedNodeIds) {
        this.statistics = statistics;
        this.errorCounts = errorCounts;
        this.groupLinkedNodeIds = groupLinkedNodeIds;
        groupLinksByNode = new HashMap<>();
        for (var link : processMetadata.scheme().getLinks()) {
            // computeIfAbsent creates the set on a node's first link, so repeated links to the
            // same group collapse to one entry.
            groupLinksByNode.computeIfAbsent(link.getNode().getId(), id -> new HashSet<>())
                    .add(link.getGroup().getId());
        }
        groupParticipantsByGroup = new HashMap<>();
        for (var participant : processStart.getParticipants()) {
            for (var groupId : participant.getGroups()) {
                groupParticipantsByGroup.computeIfAbsent(groupId, id -> new HashSet<>())
                        .add(participant.getId());
            }
        }
    }

    /**
     * Each visit method only selects the key set for its node kind; the counting itself is shared
     * in recordNodeStatistics.
     */
    @Override
    public void visitFileSource(IFileSourceRtMetadata node) {
        recordNodeStatistics(node, FILE_SOURCE);
    }

    @Override
    public void visitFileDestination(IFileDestinationRtMetadata node) {
        recordNodeStatistics(node, FILE_DESTINATION);
    }

    @Override
    public void visitFtpSource(IFtpSourceRtMetadata node) {
        recordNodeStatistics(node, FTP_SOURCE);
    }

    @Override
    public void visitFtpDestination(IFtpDestinationRtMetadata node) {
        recordNodeStatistics(node, FTP_DESTINATION);
    }

    @Override
    public void visitChannel1CDestination(IChannel1CDestinationRtMetadata node) {
        recordNodeStatistics(node, CHANNEL1C_DESTINATION);
    }

    @Override
    public void visitChannel1CSource(IChannel1CSourceRtMetadata node) {
        recordNodeStatistics(node, CHANNEL1C_SOURCE);
    }

    @Override
    public void visitContentBasedRouter(IContentBasedRouterRtMetadata node) {
        recordNodeStatistics(node, CONTENT_BASED_ROUTER);
    }

    @Override
    public void visitHttp(IHttpRtMetadata node) {
        recordNodeStatistics(node, HTTP);
    }

    @Override
    public void visitJmsDestination(IJmsDestinationRtMetadata node) {
        recordNodeStatistics(node, JMS_DESTINATION);
    }

    @Override
    public void visitJmsSource(IJmsSourceRtMetadata node) {
        recordNodeStatistics(node, JMS_SOURCE);
    }

    @Override
    public void visitProgrammaticSource(IProgrammaticSourceRtMetadata node) {
        recordNodeStatistics(node, PROGRAMMATIC_SOURCE);
    }

    @Override
    public void visitTimer(ITimerRtMetadata node) {
        recordNodeStatistics(node, TIMER);
    }

    @Override
    public void visitTranslator(ITranslatorRtMetadata node) {
        recordNodeStatistics(node, TRANSLATOR);
    }

    @Override
    public void visitRabbitMqSource(IRabbitMqSourceRtMetadata node) {
        recordNodeStatistics(node, RABBITMQ_SOURCE);
    }

    @Override
    public void visitRabbitMqDestination(IRabbitMqDestinationRtMetadata node) {
        recordNodeStatistics(node, RABBITMQ_DESTINATION);
    }

    @Override
    public void visitSql(ISqlRtMetadata node) {
        recordNodeStatistics(node, SQL);
    }

    /**
     * Group participant figures are recorded only when the kind defines both the total key and the
     * max key. Example: a node linked to groups with 3 and 0 participants adds 3 to
     * Nodes.GroupsParticipants and to the kind's key, and raises both maxima to at least 3.
     */
    private void recordNodeStatistics(INodeRtMetadata node, NodeBusinessStatisticsKeys keys) {
        if (keys.getGroupsParticipantsKey() != null && keys.getGroupsParticipantsMaxKey() != null) {
            // A node with no group links leaves the participant keys untouched.
            for (var groupId : groupLinksByNode.getOrDefault(node.getId(), Collections.emptySet())) {
                var groupParticipantsCount =
                        groupParticipantsByGroup.getOrDefault(groupId, Collections.emptySet())
                                .size();
                addStatistic("Nodes.GroupsParticipants",
                        BigDecimal.valueOf(groupParticipantsCount));
                addStatistic(keys.getGroupsParticipantsKey(),
                        BigDecimal.valueOf(groupParticipantsCount));
                updateMaxStatistic("Nodes.MaxGroupsParticipants", groupParticipantsCount);
                updateMaxStatistic(keys.getGroupsParticipantsMaxKey(), groupParticipantsCount);
            }
        }
        // A node with no error entry adds nothing. The group error keys also need the kind to
        // define a group error key and the node to be group-linked.
        var errorCount = errorCounts.get(node.getName());
        if (errorCount != null) {
            addStatistic(keys.getErrorKey(), errorCount);
            addStatistic("Nodes.Errors", errorCount);
            if (keys.getGroupErrorKey() != null && groupLinkedNodeIds.contains(node.getId())) {
                addStatistic(keys.getGroupErrorKey(), errorCount);
                addStatistic("Nodes.GroupLinked.Errors", errorCount);
            }
        }
    }

    /**
     * Sums into the shared map; a zero result is not stored, so zero counts leave the key absent.
     */
    private void addStatistic(String name, BigDecimal value) {
        var sum = statistics.getOrDefault(name, BigDecimal.ZERO).add(value);
        if (sum.compareTo(BigDecimal.ZERO) != 0) {
            statistics.put(name, sum);
        }
    }

    /**
     * Keeps the larger of the stored value and value. A maximum of zero is never put, so the key
     * only appears once some group has a participant.
     */
    private void updateMaxStatistic(String name, int value) {
        var current = statistics.getOrDefault(name, BigDecimal.ZERO);
        var max = BigDecimal.valueOf(value).max(current);
        if (max.compareTo(BigDecimal.ZERO) != 0) {
            statistics.put(name, max);
        }
    }

}
