/*
 * Serves two JSON discovery listings for the integration bus over HTTP. listMetadataChannels walks
 * every integration process from the DeadLetterCleanupService and reports each 1C destination node
 * of its scheme as READ_ONLY and each 1C source node as WRITE_ONLY. listRuntimeChannels reads the
 * public channels table and keeps the channels whose participant is the current user. It resolves
 * each of them to its process and scheme node, and returns them with the endpoint's port. Both
 * answer 200 with indented JSON shaped by the private DTO classes, or, on a caught exception, 500
 * with the exception text as plain text.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.discovery;

import com.e1c.g5.rt.http.ContentType;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.RequestContext;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.ActionResult;
import com.e1c.g5rt.appengine.core.http.runtime.mvc.result.StreamResult;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.esb.espi.EsbEndpoint;
import com.e1c.g5rt.appengine.esb.runtime.DeadLetterCleanupService;
import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.appengine.esb.runtime.internal.EsbPublicChannelsTableWrapper;
import com.e1c.g5rt.esb.api.Participant;
import com.e1c.g5rt.esb.api.PublicChannelDescription;
import com.e1c.g5rt.esb.api.nodes.Channel1CDestination;
import com.e1c.g5rt.esb.api.nodes.Channel1CSource;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.nodes.Scheme;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import javax.inject.Inject;

public final class EsbDiscoveryController
{
    /**
     * Content type for successful JSON bodies, in UTF-8 to match the bytes written.
     */
    private static final ContentType JSON_CONTENT_TYPE = new ContentType("application/json", StandardCharsets.UTF_8.name())
        ;
    /**
     * Content type for the plain-text error bodies sent with status 500.
     */
    private static final ContentType TEXT_CONTENT_TYPE = new ContentType("text/plain", StandardCharsets.UTF_8.name())
        ;

    /**
     * Supplies the current user id that filters the runtime channels and the application name
     * passed to each channel destination.
     */
    private final CryptoKeyProvider runtimeContext;
    /**
     * Iterated as the collection of integration process runtimes; both listings take their
     * processes from it.
     */
    private final DeadLetterCleanupService processManager;
    /**
     * Only its settings are read, for the port reported by listRuntimeChannels.
     */
    private final EsbEndpoint channelService;
    /**
     * Fills the channel and participant maps that listRuntimeChannels starts from.
     */
    private final EsbPublicChannelsTableWrapper publicChannels;
    private final ObjectMapper objectMapper;

    @Inject
    EsbDiscoveryController(CryptoKeyProvider runtimeContext, DeadLetterCleanupService processManager,
        EsbEndpoint channelService, EsbPublicChannelsTableWrapper publicChannels)
    {
        this.runtimeContext = runtimeContext;
        this.processManager = processManager;
        this.channelService = channelService;
        this.publicChannels = publicChannels;
        // One mapper per controller, configured here and afterwards only used for writing.
        this.objectMapper = new ObjectMapper();
        this.objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        // ALWAYS writes null fields as JSON null instead of dropping the key, so every entry has
        // the same keys; a process with no description still shows processDescription as null.
        this.objectMapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
    }

    /**
     * Lists the channels declared in process schemes. For a process whose scheme holds destination
     * A and source B, the result is two entries: A with READ_ONLY, then B with WRITE_ONLY. Any
     * exception raised on the way becomes a 500 response.
     */
    ActionResult listMetadataChannels(RequestContext requestContext)
    {
        try
        {
            ArrayList<ChannelEntry> entries = new ArrayList<>();

            for (IntegrationProcessRuntime process : processManager)
            {
                Scheme scheme = process.getScheme();

                Stream<Channel1CDestination> destinations = scheme.getElements()
                    .filter((node) -> node instanceof Channel1CDestination)
                    .map((node) -> (Channel1CDestination)node);

                destinations.map((destination) -> new ChannelEntry(process.getFullName(),
                    process.getMetadata().description(), destination.getName(), destination.getDescription(),
                    AccessType.READ_ONLY))
                    .forEach(entries::add);

                // getElements is called again because the destinations stream above was already
                // consumed by forEach, and a stream cannot be reused.
                scheme.getElements()
                    .filter((node) -> node instanceof Channel1CSource)
                    .map((node) -> (Channel1CSource)node)
                    .map((node) -> new ChannelEntry(process.getFullName(), process.getMetadata()
                        .description(), node.getName(), node.getDescription(), AccessType.WRITE_ONLY))
                    .forEach(entries::add);
            }

            // With no processes, the body is an empty JSON array.
            String jsonResult = objectMapper.writeValueAsString(entries);
            StreamResult result = requestContext.createStreamResult(JSON_CONTENT_TYPE.toString(),
                new ByteArrayInputStream(jsonResult.getBytes(StandardCharsets.UTF_8)));
            result.setStatusCode(200);
            return result;
        }
        catch (Exception e)
        {
            // The body is the exception message, or the exception's class name when the message is
            // null, so it is never empty.
            StreamResult result = requestContext.createStreamResult(TEXT_CONTENT_TYPE.toString(),
                new ByteArrayInputStream(Objects.toString(e.getMessage(), e.getClass().getName()).getBytes(StandardCharsets.UTF_8)));
            result.setStatusCode(500);
            return result;
        }
    }

    /**
     * Lists the current user's public channels as process, channel name and destination, together
     * with the endpoint port. Only JsonProcessingException becomes a 500 response here; an
     * IllegalStateException from a failed precondition, or any other exception, leaves this
     * method.
     */
    ActionResult listRuntimeChannels(RequestContext requestContext)
    {
        try
        {
            Map<String, Set<PublicChannelDescription>> channels = new HashMap<>();
            Map<String, HashSet<Participant>> allParticipants = new HashMap<>();

            // Both maps start empty and are filled by the wrapper; the lookup below treats each
            // key of channels as the unique id of the process owning those channels.
            publicChannels.collectAllParticipants(channels, allParticipants);

            Iterator<IntegrationProcessRuntime> processes = processManager.iterator();
            Map<String, IntegrationProcessRuntime> runtimes = new HashMap<>();
            // Indexes the processes by unique id; if two processes shared an id, the later one
            // would replace the earlier.
            while (processes.hasNext())
            {
                IntegrationProcessRuntime runtime = processes.next();
                runtimes.put(runtime.getUniqueId(), runtime);
            }

            List<DestinationEntry> result = new ArrayList<>();

            for (Entry<String, Set<PublicChannelDescription>> channelEntry : channels.entrySet())
            {
                IntegrationProcessRuntime runtime = runtimes.get(channelEntry.getKey());
                // Each channel key must name a process known to the process manager, or an
                // IllegalStateException is thrown.
                Preconditions.checkState(runtime != null);
                Scheme scheme = runtime.getScheme();
                for (PublicChannelDescription channelDescription : channelEntry.getValue())
                {
                    // Channels of other participants are skipped; when none match, items is an
                    // empty array.
                    if (!channelDescription.getParticipant()
                        .getUserId()
                        .equals(this.runtimeContext.getCurrentUserId()))
                        continue;

                    // The channel's 1C node id must resolve within that process's scheme, or
                    // checkState throws.
                    INode channelNode = scheme.getNodeById(channelDescription.getChannel1CNode())
                        .orElse(null);
                    Preconditions.checkState(channelNode != null);

                    // The channel description builds the destination name from the application
                    // name.
                    result.add(new DestinationEntry(runtime.getFullName(), channelNode.getName(),
                        channelDescription.destination(runtimeContext.getApplicationName())));
                }
            }

            // The port is read from the endpoint settings on each request; items follow HashMap
            // iteration order, which is unspecified.
            DestinationList resultList = new DestinationList(channelService.getSettings()
                .getPort(), result.toArray(new DestinationEntry[0]));
            String jsonResult = objectMapper.writeValueAsString(resultList);
            StreamResult response = requestContext.createStreamResult(JSON_CONTENT_TYPE.toString(),
                new ByteArrayInputStream(jsonResult.getBytes(StandardCharsets.UTF_8)));
            response.setStatusCode(200);
            return response;
        }
        catch (JsonProcessingException e)
        {
            StreamResult response = requestContext.createStreamResult(TEXT_CONTENT_TYPE.toString(),
                new ByteArrayInputStream(Objects.toString(e.getMessage(), e.getClass().getName()).getBytes(StandardCharsets.UTF_8)));
            response.setStatusCode(500);
            return response;
        }
    }

    /**
     * DTO describing a process channel and its access type
     */
    private static final class ChannelEntry
    {
        @JsonProperty("process")
        String processName;

        @JsonProperty("processDescription")
        String processDescription;

        @JsonProperty("channel")
        String channelName;

        @JsonProperty("channelDescription")
        String channelDescription;

        /**
         * Written with its enum constant name, READ_ONLY or WRITE_ONLY.
         */
        @JsonProperty("access")
        AccessType accessType;

        /**
         * The no-argument constructor and the setters also let Jackson build an entry from JSON.
         */
        public ChannelEntry()
        {
            // nothing
        }

        ChannelEntry(String processName, String processDescription,
            String channelName, String channelDescription,
            AccessType accessType)
        {
            this.processName = processName;
            this.processDescription = processDescription;
            this.channelName = channelName;
            this.channelDescription = channelDescription;
            this.accessType = accessType;
        }

        public String getProcessName()
        {
            return processName;
        }

        public void setProcessName(String processName)
        {
            this.processName = processName;
        }

        public String getProcessDescription()
        {
            return processDescription;
        }

        public void setProcessDescription(String processDescription)
        {
            this.processDescription = processDescription;
        }

        public String getChannelName()
        {
            return channelName;
        }

        public void setChannelName(String channelName)
        {
            this.channelName = channelName;
        }

        public String getChannelDescription()
        {
            return channelDescription;
        }

        public void setChannelDescription(String channelDescription)
        {
            this.channelDescription = channelDescription;
        }

        public AccessType getAccessType()
        {
            return accessType;
        }

        public void setAccessType(AccessType accessType)
        {
            this.accessType = accessType;
        }
    }

    /**
     * One runtime channel of the current user, written with the keys process, channel and
     * destination.
     */
    private static final class DestinationEntry
    {
        @JsonProperty("process")
        String processName;

        @JsonProperty("channel")
        String channelName;

        @JsonProperty("destination")
        String destinationName;

        DestinationEntry(String processName, String channelName,
            String destinationName)
        {
            this.processName = processName;
            this.channelName = channelName;
            this.destinationName = destinationName;
        }

        public DestinationEntry()
        {
            // nothing
        }

        public String getProcessName()
        {
            return processName;
        }

        public void setProcessName(String processName)
        {
            this.processName = processName;
        }

        public String getChannelName()
        {
            return channelName;
        }

        public void setChannelName(String channelName)
        {
            this.channelName = channelName;
        }

        public String getDestinationName()
        {
            return destinationName;
        }

        public void setDestinationName(String destinationName)
        {
            this.destinationName = destinationName;
        }
    }

    /**
     * Top-level object of the runtime listing, holding the endpoint port and the array of entries
     * under the keys port and items.
     */
    private static class DestinationList
    {
        @JsonProperty("items")
        private DestinationEntry[] items;

        @JsonProperty("port")
        private int port;

        DestinationList()
        {
            // nothing
        }

        DestinationList(int port, DestinationEntry[] items)
        {
            this.items = items;
            this.port = port;
        }

        public DestinationEntry[] getItems()
        {
            return items;
        }

        public void setItems(DestinationEntry[] items)
        {
            this.items = items;
        }

        public int getPort()
        {
            return port;
        }

        public void setPort(int port)
        {
            this.port = port;
        }
    }

    /**
     * A 1C destination node of a scheme is listed as READ_ONLY, and a 1C source node as
     * WRITE_ONLY.
     */
    enum AccessType
    {
        READ_ONLY,
        WRITE_ONLY
    }
}
