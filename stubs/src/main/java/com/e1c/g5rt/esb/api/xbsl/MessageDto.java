// Stand-in for the bus API: a message as it travels between the bus server and the runtime.
package com.e1c.g5rt.esb.api.xbsl;

import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class MessageDto {

    private final String id;
    private final Header header;
    private final InputStream body;
    private final OutputStream newBodyStream;
    private final boolean ready;
    private final boolean streamed;
    private final long size;
    private final List<PathNode> path;
    private final ParticipantPropertiesProvider participantPropertiesProvider;

    public MessageDto(String id, Header header, InputStream body, OutputStream newBodyStream, List<PathNode> path,
            ParticipantPropertiesProvider participantPropertiesProvider) {
        this(id, header, body, newBodyStream, false, false, -1L, path, participantPropertiesProvider);
    }

    private MessageDto(String id, Header header, InputStream body, OutputStream newBodyStream, boolean ready,
            boolean streamed, long size, List<PathNode> path, ParticipantPropertiesProvider participantPropertiesProvider) {
        this.id = id;
        this.header = header;
        this.body = body;
        this.newBodyStream = newBodyStream;
        this.ready = ready;
        this.streamed = streamed;
        this.size = size;
        this.path = path;
        this.participantPropertiesProvider = participantPropertiesProvider;
    }

    /** A message the runtime hands to the bus: the body is given, or was written to the new body stream. */
    public static MessageDto createMessageForEsb(String id, Header header, G5ReadableStream body,
            OutputStream newBodyStream, boolean ready, boolean streamed, long size) {
        return new MessageDto(id, header, body == null ? null : body.openStream(), newBodyStream, ready, streamed, size,
                List.of(), null);
    }

    public String getId() {
        return id;
    }

    public Header getHeader() {
        return header;
    }

    public InputStream getBody() {
        return body;
    }

    public OutputStream getNewBodyStream() {
        return newBodyStream;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isStreamed() {
        return streamed;
    }

    public long getSize() {
        return size;
    }

    public List<PathNode> getPath() {
        return path;
    }

    public ParticipantPropertiesProvider getParticipantPropertiesProvider() {
        return participantPropertiesProvider;
    }
}
