package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.runtime.api.CipherService;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.esb.common.types.process.ProcessTypeRegistry;
import com.e1c.g5rt.appengine.esb.runtime.internal.FileBackedMessageBody;
import com.e1c.g5rt.appengine.esb.runtime.internal.IntegMessageBodyStream;
import com.e1c.g5rt.appengine.esb.runtime.internal.MessageBody;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.esb.api.xbsl.Header;
import com.e1c.g5rt.esb.api.xbsl.ParticipantPropertiesProvider;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A message as a handler or application code sees it: its id, its header and its body, which a
 * handler may replace. Its body is released when the message is closed.
 */
public final class EsbMessage implements IG5TypeHolder, AutoCloseable {

    private final String name;
    private final IG5Type type;
    private final Header header;
    private final List<NodeBinding> nodes;
    private MessageBody body;

    private EsbMessage(String name, IG5Type type, Header header, MessageBody body, List<NodeBinding> nodes) {
        this.name = name;
        this.type = type;
        this.header = header;
        this.body = body;
        this.nodes = nodes;
    }

    /**
     * A message the bus passes to a handler: its body is read from the bus's stream, or from the
     * binary storage when the header names a stored body.
     */
    public static EsbMessage create(String id, IG5Type type, ProcessTypeRegistry types, Header header,
            CryptoKeyProvider keys, CipherService cipher, BinaryStorage storage, InputStream body,
            List<NodeBinding> nodes, @Nullable ParticipantPropertiesProvider participantProperties) {
        return new EsbMessage(id, type, header, new IntegMessageBodyStream(body, keys, cipher, storage), nodes);
    }

    /** A message made of a stored body, such as a re-sent undelivered message. */
    public static EsbMessage create(String id, IG5Type type, ProcessTypeRegistry types, Header header, InputStream body) {
        return new EsbMessage(id, type, header, FileBackedMessageBody.wrapStream(header, G5ReadableStream.wrap(body)),
                List.of());
    }

    @Nonnull
    @Override
    public IG5Type getG5Type() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Header getHeader() {
        return header;
    }

    /** The nodes the message has passed, each with the participant catalog it was bound to. */
    public List<NodeBinding> getNodes() {
        return nodes;
    }

    @Nullable
    public G5ReadableStream getBody() {
        return body.getBody(header);
    }

    public void setBody(@Nullable G5ReadableStream newBody) {
        body = body.withBody(header, newBody);
    }

    public InputStream openInputStream() throws IOException {
        G5ReadableStream stream = body.getBody(header);
        return stream == null ? InputStream.nullInputStream() : stream.openStream();
    }

    /** True once a handler has given the message a new body. */
    public boolean isReady() {
        return body.isReplaced();
    }

    /** True while the message still carries the body it came with. */
    public boolean isStreamed() {
        return !body.isReplaced() && body.getBody(header) != null;
    }

    @Override
    public void close() throws IOException {
        body.close();
    }
}
