// Stand-in for the bus API: the scheme of an integration process, its nodes, groups, routes,
// group links, metrics and participant properties.
package com.e1c.g5rt.esb.api.nodes;

import com.e1c.g5rt.esb.api.metric.MetricInfo;
import com.e1c.g5rt.esb.api.metric.UpdatingMetric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

public class Scheme {

    private final UUID id;
    private final String name;
    private final List<INode> elements = new ArrayList<>();
    private final List<ParticipantsGroup> groups = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<GroupLink> links = new ArrayList<>();
    private final Map<String, MetricInfo> metricInfos = new LinkedHashMap<>();
    private final Map<UUID, String> participantProperties = new LinkedHashMap<>();

    public Scheme(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    void addElement(INode node) {
        elements.add(node);
    }

    void addGroup(ParticipantsGroup group) {
        groups.add(group);
    }

    public void addMetric(MetricInfo metric) {
        metricInfos.put(metric.getName(), metric);
    }

    public Map<String, MetricInfo> getMetricInfos() {
        return metricInfos;
    }

    public void addParticipantProperty(UUID id, String name) {
        participantProperties.put(id, name);
    }

    public Route addRoute(UUID id, UUID fromId, UUID toId, boolean channel, String channelName, String metricsUpdate,
            Collection<UpdatingMetric> updatingMetrics) {
        Route route = new Route(id, requireNode(fromId), requireNode(toId), channel, channelName, metricsUpdate,
                updatingMetrics);
        routes.add(route);
        return route;
    }

    public GroupLink linkGroup(UUID id, UUID groupId, UUID nodeId, GroupLink.Direction direction) {
        ParticipantsGroup group = groups.stream().filter(g -> g.getId().equals(groupId)).findAny()
                .orElseThrow(() -> new IllegalArgumentException("Unknown group " + groupId));
        GroupLink link = new GroupLink(id, group, requireNode(nodeId), direction);
        links.add(link);
        return link;
    }

    public Stream<INode> getElements() {
        return elements.stream();
    }

    public Stream<ParticipantsGroup> getGroups() {
        return groups.stream();
    }

    public Stream<Route> getRoutes() {
        return routes.stream();
    }

    public Stream<GroupLink> getLinks() {
        return links.stream();
    }

    public Optional<INode> getNodeById(UUID nodeId) {
        return elements.stream().filter(n -> n.getId().equals(nodeId)).findAny();
    }

    public Stream<Route> getOutgoingRoutesForElement(INode node) {
        return routes.stream().filter(r -> r.getFrom().getId().equals(node.getId()));
    }

    public Stream<Route> getIncomingRoutesForElement(INode node) {
        return routes.stream().filter(r -> r.getTo().getId().equals(node.getId()));
    }

    private INode requireNode(UUID id) {
        return Stream.concat(elements.stream(), groups.stream()).filter(n -> n.getId().equals(id)).findAny()
                .orElseThrow(() -> new IllegalArgumentException("Unknown node " + id));
    }
}
