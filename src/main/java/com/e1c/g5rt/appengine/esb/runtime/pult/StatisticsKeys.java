/*
 * Holds the string names under which statistics are stored, split into PathKeys for grouping paths
 * and CounterKeys for counter names. Names are dot-separated and hierarchical: a general entry
 * such as "Nodes.Errors" has per-node counterparts formed by inserting the node segment, as in
 * "Nodes.Http.Errors", and group-linked variants add a "GroupLinked" segment.
 * NodeBusinessStatisticsKeys reads the per-node CounterKeys values, so changing a string here
 * changes what those enum constants report. The outer class and both nested holders have private
 * constructors and contain only static final constants, so nothing is instantiated or mutated.
 * Because the constants are compile-time String literals, Java inlines them into classes that use
 * them, so a changed value takes effect there only after those classes are recompiled.
 */
package com.e1c.g5rt.appengine.esb.runtime.pult;

/**
 * Хранит пути и ключи статистик.
 * 
 */
@SuppressWarnings("javadoc")
public final class StatisticsKeys {

    /**
     * Private constructor keeps the class a pure namespace; it is never instantiated.
     */
    private StatisticsKeys() {
    }

    /**
     * Path names group statistics into a tree; per-node paths have the form "Nodes.<Kind>" and are
     * prefixes of the matching counter names, for example "Nodes.Http" of "Nodes.Http.Errors".
     */
    public static final class PathKeys {
        /**
         * Top-level segments "Processes" and "Nodes" are also the first segments of the
         * corresponding CounterKeys values, such as "Processes.Messages.Incoming".
         */
        public static final String processes = "Processes";
        public static final String nodes = "Nodes";
        /**
         * Names prefixed with "Max" pair with the plain name of the same level, as MaxNodes with
         * Nodes.
         */
        public static final String maxNodes = "MaxNodes";
        /**
         * General group-linked path; the per-node forms below insert the node kind before
         * "GroupLinked".
         */
        public static final String nodesGroupLinked = "Nodes.GroupLinked";

        // Ноды ESB
        public static final String timerNode = "Nodes.Timer";
        /**
         * Each node path is "Nodes." followed by the node kind, matching the segment used by that
         * kind's counters.
         */
        public static final String httpNode = "Nodes.Http";
        public static final String fileSourceNode = "Nodes.FileSource";
        public static final String ftpSourceNode = "Nodes.FtpSource";
        public static final String jmsSourceNode = "Nodes.JmsSource";
        public static final String rabbitMqSourceNode = "Nodes.RabbitMqSource";
        public static final String channel1CSourceNode = "Nodes.Channel1CSource";
        public static final String programmaticSourceNode = "Nodes.ProgrammaticSource";

        public static final String fileDestinationNode = "Nodes.FileDestination";
        public static final String ftpDestinationNode = "Nodes.FtpDestination";
        public static final String jmsDestinationNode = "Nodes.JmsDestination";
        public static final String rabbitMqDestinationNode = "Nodes.RabbitMqDestination";
        public static final String channel1CDestinationNode = "Nodes.Channel1CDestination";
        public static final String contentBasedRouterNode = "Nodes.ContentBasedRouter";
        public static final String translatorNode = "Nodes.Translator";
        public static final String sqlNode = "Nodes.Sql";

        /**
         * Group-linked paths append ".GroupLinked" to the node path, so "Nodes.Http.GroupLinked"
         * is the prefix of the counter "Nodes.Http.GroupLinked.Errors".
         */
        public static final String httpGroupLinked = "Nodes.Http.GroupLinked";
        public static final String fileSourceGroupLinked = "Nodes.FileSource.GroupLinked";
        public static final String ftpSourceGroupLinked = "Nodes.FtpSource.GroupLinked";
        public static final String jmsSourceGroupLinked = "Nodes.JmsSource.GroupLinked";
        public static final String rabbitMqSourceGroupLinked = "Nodes.RabbitMqSource.GroupLinked";
        public static final String fileDestinationGroupLinked = "Nodes.FileDestination.GroupLinked";
        public static final String ftpDestinationGroupLinked = "Nodes.FtpDestination.GroupLinked";
        public static final String jmsDestinationGroupLinked = "Nodes.JmsDestination.GroupLinked";
        public static final String rabbitMqDestinationGroupLinked = "Nodes.RabbitMqDestination.GroupLinked";
        public static final String sqlGroupLinked = "Nodes.Sql.GroupLinked";

        /**
         * Groups and MaxGroups follow the same plain/Max pairing as Nodes and MaxNodes.
         */
        public static final String groups = "Groups";
        public static final String maxGroups = "MaxGroups";
        public static final String routes = "Routes";
        /**
         * Nested under "Routes" by the dot separator, like the node paths under "Nodes".
         */
        public static final String routesChannel = "Routes.Channel";
        /**
         * Parameters, metrics and metric parameters each come with a "Max" counterpart.
         */
        public static final String parameters = "Parameters";
        public static final String maxParameters = "MaxParameters";
        public static final String metrics = "Metrics";
        public static final String maxMetrics = "MaxMetrics";
        public static final String metricParameters = "MetricParameters";
        public static final String maxMetricParameters = "MaxMetricParameters";
        /**
         * Handler paths take the form "Handlers.<Kind>.<HandlerName>"; metricsUpdateHandler is the
         * exception and sits directly under "Handlers" without a node kind.
         */
        public static final String handlers = "Handlers";
        /**
         * The file and FTP source nodes each have two handler paths, name selection and after-read
         * name selection, while the destination nodes below have only name selection.
         */
        public static final String fileSourceAfterReadNameSelectionHandler =
                "Handlers.FileSource.AfterReadNameSelection";
        public static final String fileSourceNameSelectionHandler =
                "Handlers.FileSource.NameSelection";
        public static final String ftpSourceAfterReadNameSelectionHandler =
                "Handlers.FtpSource.AfterReadNameSelection";
        public static final String ftpSourceNameSelectionHandler =
                "Handlers.FtpSource.NameSelection";
        public static final String fileDestinationNameSelectionHandler =
                "Handlers.FileDestination.NameSelection";
        public static final String ftpDestinationNameSelectionHandler =
                "Handlers.FtpDestination.NameSelection";
        public static final String httpRequestPreparationHandler =
                "Handlers.Http.RequestPreparation";
        public static final String translatorTransformationHandler =
                "Handlers.Translator.Transformation";
        public static final String contentBasedRouterRecipientsSelectionHandler =
                "Handlers.ContentBasedRouter.RecipientsSelection";
        /**
         * No node segment, so this path is not tied to one node kind.
         */
        public static final String metricsUpdateHandler = "Handlers.MetricsUpdate";

        /**
         * Participant property paths are "Nodes.<Kind>.Properties.ParticipantProperties"; the
         * general form leaves out the kind.
         */
        public static final String nodesParticipantProperties =
                "Nodes.Properties.ParticipantProperties";
        public static final String httpParticipantProperties =
                "Nodes.Http.Properties.ParticipantProperties";
        public static final String fileSourceParticipantProperties =
                "Nodes.FileSource.Properties.ParticipantProperties";
        public static final String ftpSourceParticipantProperties =
                "Nodes.FtpSource.Properties.ParticipantProperties";
        public static final String jmsSourceParticipantProperties =
                "Nodes.JmsSource.Properties.ParticipantProperties";
        public static final String rabbitMqSourceParticipantProperties =
                "Nodes.RabbitMqSource.Properties.ParticipantProperties";
        public static final String fileDestinationParticipantProperties =
                "Nodes.FileDestination.Properties.ParticipantProperties";
        public static final String ftpDestinationParticipantProperties =
                "Nodes.FtpDestination.Properties.ParticipantProperties";
        public static final String jmsDestinationParticipantProperties =
                "Nodes.JmsDestination.Properties.ParticipantProperties";
        public static final String rabbitMqDestinationParticipantProperties =
                "Nodes.RabbitMqDestination.Properties.ParticipantProperties";
        public static final String sqlParticipantProperties =
                "Nodes.Sql.Properties.ParticipantProperties";

        /**
         * Parameter paths follow the same shape with "Parameters" as the last segment; the general
         * form again leaves out the kind.
         */
        public static final String nodesPropertiesParameters = "Nodes.Properties.Parameters";
        public static final String httpPropertiesParameters = "Nodes.Http.Properties.Parameters";
        public static final String fileSourcePropertiesParameters =
                "Nodes.FileSource.Properties.Parameters";
        public static final String ftpSourcePropertiesParameters =
                "Nodes.FtpSource.Properties.Parameters";
        public static final String jmsSourcePropertiesParameters =
                "Nodes.JmsSource.Properties.Parameters";
        public static final String rabbitMqSourcePropertiesParameters =
                "Nodes.RabbitMqSource.Properties.Parameters";
        public static final String fileDestinationPropertiesParameters =
                "Nodes.FileDestination.Properties.Parameters";
        public static final String ftpDestinationPropertiesParameters =
                "Nodes.FtpDestination.Properties.Parameters";
        public static final String jmsDestinationPropertiesParameters =
                "Nodes.JmsDestination.Properties.Parameters";
        public static final String rabbitMqDestinationPropertiesParameters =
                "Nodes.RabbitMqDestination.Properties.Parameters";
        /**
         * Timer has a parameters path even though it has no participant-properties path above.
         */
        public static final String timerPropertiesParameters = "Nodes.Timer.Properties.Parameters";

        public static final String sqlPropertiesParameters =
                "Nodes.Sql.Properties.Parameters";

        /**
         * Private constructor: PathKeys only groups constants.
         */
        private PathKeys() {
        }
    }


    /**
     * Counter names; the per-node values here are the ones NodeBusinessStatisticsKeys stores for
     * each node kind.
     */
    public static final class CounterKeys {
        /**
         * Process message counters are split by direction, with Max variants below adding "Max" to
         * the last segment.
         */
        public static final String processesMessagesIncoming = "Processes.Messages.Incoming";
        public static final String processesMessagesOutgoing = "Processes.Messages.Outgoing";

        public static final String processesMessagesMaxIncoming = "Processes.Messages.MaxIncoming";
        public static final String processesMessagesMaxOutgoing = "Processes.Messages.MaxOutgoing";

        /**
         * General message counter for nodes, with no per-node variant in this class.
         */
        public static final String nodesMessages = "Nodes.Messages";

        // Ключи статистик для нод ESB
        public static final String nodesGroupsParticipants = "Nodes.GroupsParticipants";
        public static final String nodesMaxGroupsParticipants =
                "Nodes.MaxGroupsParticipants";

        /**
         * These twelve per-node values are the first constructor argument of the
         * NodeBusinessStatisticsKeys constants that have group statistics.
         */
        public static final String httpGroupsParticipants = "Nodes.Http.GroupsParticipants";
        public static final String fileSourceGroupsParticipants =
                "Nodes.FileSource.GroupsParticipants";
        public static final String ftpSourceGroupsParticipants =
                "Nodes.FtpSource.GroupsParticipants";
        public static final String jmsSourceGroupsParticipants =
                "Nodes.JmsSource.GroupsParticipants";
        public static final String rabbitMqSourceGroupsParticipants =
                "Nodes.RabbitMqSource.GroupsParticipants";
        public static final String fileDestinationGroupsParticipants =
                "Nodes.FileDestination.GroupsParticipants";
        public static final String ftpDestinationGroupsParticipants =
                "Nodes.FtpDestination.GroupsParticipants";
        public static final String jmsDestinationGroupsParticipants =
                "Nodes.JmsDestination.GroupsParticipants";
        public static final String rabbitMqDestinationGroupsParticipants =
                "Nodes.RabbitMqDestination.GroupsParticipants";
        public static final String channel1CDestinationGroupsParticipants =
                "Nodes.Channel1CDestination.GroupsParticipants";
        public static final String channel1CSourceGroupsParticipants =
                "Nodes.Channel1CSource.GroupsParticipants";
        public static final String sqlGroupsParticipants =
                "Nodes.Sql.GroupsParticipants";

        /**
         * Max variants put "Max" before "GroupsParticipants" and feed the second constructor
         * argument of the same twelve enum constants.
         */
        public static final String httpMaxGroupsParticipants = "Nodes.Http.MaxGroupsParticipants";
        public static final String fileSourceMaxGroupsParticipants =
                "Nodes.FileSource.MaxGroupsParticipants";
        public static final String ftpSourceMaxGroupsParticipants =
                "Nodes.FtpSource.MaxGroupsParticipants";
        public static final String jmsSourceMaxGroupsParticipants =
                "Nodes.JmsSource.MaxGroupsParticipants";
        public static final String rabbitMqSourceMaxGroupsParticipants =
                "Nodes.RabbitMqSource.MaxGroupsParticipants";
        public static final String fileDestinationMaxGroupsParticipants =
                "Nodes.FileDestination.MaxGroupsParticipants";
        public static final String ftpDestinationMaxGroupsParticipants =
                "Nodes.FtpDestination.MaxGroupsParticipants";
        public static final String jmsDestinationMaxGroupsParticipants =
                "Nodes.JmsDestination.MaxGroupsParticipants";
        public static final String rabbitMqDestinationMaxGroupsParticipants =
                "Nodes.RabbitMqDestination.MaxGroupsParticipants";
        public static final String channel1CDestinationMaxGroupsParticipants =
                "Nodes.Channel1CDestination.MaxGroupsParticipants";
        public static final String channel1CSourceMaxGroupsParticipants =
                "Nodes.Channel1CSource.MaxGroupsParticipants";
        public static final String sqlMaxGroupsParticipants =
                "Nodes.Sql.MaxGroupsParticipants";

        /**
         * General error counter; each of the sixteen per-node forms below is the error key of one
         * NodeBusinessStatisticsKeys constant.
         */
        public static final String nodesErrors = "Nodes.Errors";

        public static final String httpErrors = "Nodes.Http.Errors";
        public static final String fileSourceErrors = "Nodes.FileSource.Errors";
        public static final String ftpSourceErrors = "Nodes.FtpSource.Errors";
        public static final String jmsSourceErrors = "Nodes.JmsSource.Errors";
        public static final String rabbitMqSourceErrors = "Nodes.RabbitMqSource.Errors";
        public static final String fileDestinationErrors = "Nodes.FileDestination.Errors";
        public static final String ftpDestinationErrors = "Nodes.FtpDestination.Errors";
        public static final String jmsDestinationErrors = "Nodes.JmsDestination.Errors";
        public static final String rabbitMqDestinationErrors = "Nodes.RabbitMqDestination.Errors";
        public static final String channel1CDestinationErrors =
                "Nodes.Channel1CDestination.Errors";
        public static final String channel1CSourceErrors = "Nodes.Channel1CSource.Errors";
        /**
         * Router, programmatic source, timer and translator have only this error counter and no
         * participant or group-linked counters.
         */
        public static final String contentBasedRouterErrors = "Nodes.ContentBasedRouter.Errors";
        public static final String programmaticSourceErrors =
                "Nodes.ProgrammaticSource.Errors";
        public static final String timerErrors = "Nodes.Timer.Errors";
        public static final String translatorErrors = "Nodes.Translator.Errors";
        public static final String sqlErrors = "Nodes.Sql.Errors";

        /**
         * General group-linked error counter; the twelve per-node forms below are the fourth
         * constructor argument of NodeBusinessStatisticsKeys.
         */
        public static final String nodesGroupLinkedErrors = "Nodes.GroupLinked.Errors";

        /**
         * Each value is its node kind's group-linked path from PathKeys followed by ".Errors".
         */
        public static final String httpGroupLinkedErrors = "Nodes.Http.GroupLinked.Errors";
        public static final String fileSourceGroupLinkedErrors =
                "Nodes.FileSource.GroupLinked.Errors";
        public static final String ftpSourceGroupLinkedErrors = "Nodes.FtpSource.GroupLinked.Errors";
        public static final String jmsSourceGroupLinkedErrors = "Nodes.JmsSource.GroupLinked.Errors";
        public static final String rabbitMqSourceGroupLinkedErrors =
                "Nodes.RabbitMqSource.GroupLinked.Errors";
        public static final String fileDestinationGroupLinkedErrors =
                "Nodes.FileDestination.GroupLinked.Errors";
        public static final String ftpDestinationGroupLinkedErrors =
                "Nodes.FtpDestination.GroupLinked.Errors";
        public static final String jmsDestinationGroupLinkedErrors =
                "Nodes.JmsDestination.GroupLinked.Errors";
        public static final String rabbitMqDestinationGroupLinkedErrors =
                "Nodes.RabbitMqDestination.GroupLinked.Errors";
        public static final String channel1CDestinationGroupLinkedErrors =
                "Nodes.Channel1CDestination.GroupLinked.Errors";
        public static final String channel1CSourceGroupLinkedErrors =
                "Nodes.Channel1CSource.GroupLinked.Errors";
        public static final String sqlGroupLinkedErrors =
                "Nodes.Sql.GroupLinked.Errors";

        /**
         * Channel counters are split by direction (Incoming, Outgoing) and by state (Delivered,
         * InChannel), and the lines below combine the two as "Channels.<Direction>.<State>".
         */
        public static final String channels = "Channels";
        public static final String channelsIncoming = "Channels.Incoming";
        public static final String channelsOutgoing = "Channels.Outgoing";
        public static final String channelsDelivered = "Channels.Delivered";
        public static final String channelsInChannel = "Channels.InChannel";

        public static final String channelsIncomingDelivered = "Channels.Incoming.Delivered";
        public static final String channelsIncomingInChannel = "Channels.Incoming.InChannel";
        public static final String channelsOutgoingDelivered = "Channels.Outgoing.Delivered";
        public static final String channelsOutgoingInChannel = "Channels.Outgoing.InChannel";

        /**
         * Private constructor: CounterKeys only groups constants.
         */
        private CounterKeys() {
        }
    }

}
