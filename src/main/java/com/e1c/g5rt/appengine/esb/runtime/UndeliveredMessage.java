/*
 * Represents one stored record of a message the integration bus failed to deliver: its ids, the
 * node and reason of the failure, header parameters, movement history and a reference to the
 * stored body. Actions go through the process runtime and storages passed to the constructor.
 * createEsbMessage rebuilds a live message from the stored header plus extra entries and a newly
 * opened body stream. sendToChannel resends the message with a path header aimed at a channel, and
 * delete removes the record. archive packs the body and JSON metadata into a zip blob. Equality
 * and hashing use only the record id and the instant.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.binary.BlobStorage;
import com.e1c.g5rt.appengine.esb.common.types.DeliveryErrorReason;
import com.e1c.g5rt.appengine.esb.common.types.MessageMovementType;
import com.e1c.g5rt.appengine.esb.common.types.UndeliveredMessageType;
import com.e1c.g5rt.appengine.esb.runtime.internal.MessageJsonWriter;
import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.blobstorage.api.BlobProperties;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.xbsl.Header;
import com.e1c.g5rt.esb.api.xbsl.PathNode;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.utils.common.io.IOUtils;
import com.e1c.g5rt.xbsl.api.IBslProcess;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

public final class UndeliveredMessage implements IG5TypeHolder {

  private final UUID recordId;
  /**
   * The body is read through binaryStorage from this reference each time it is needed, never
   * cached in the object.
   */
  private final BlobId messageBodyRef;
  private final String messageId;
  private final String errorText;
  private final String participantCode;
  private final UUID nodeId;
  private final String nodeName;
  private final Instant instant;
  /**
   * Stored header entries; they are merged with extra entries into a new map whenever a header is
   * built, so this map itself is not changed by this class.
   */
  private final Map<String, Object> parameters;
  private final List<MessageMovement> movements;
  private final DeliveryErrorReason errorReason;

  /**
   * Supplies the message type registry, sends resent messages to channels and removes the record.
   */
  private final IntegrationProcessRuntime processRuntime;
  private final BlobStorage blobStorage;
  private final BinaryStorage binaryStorage;

  public UndeliveredMessage(
      UUID recordId,
      String messageId,
      UUID nodeId,
      String nodeName,
      @Nullable String participantCode,
      BlobId messageBodyRef,
      String errorText,
      Instant instant,
      Map<String, Object> parameters,
      List<MessageMovement> movements,
      DeliveryErrorReason errorReason,
      BlobStorage blobStorage,
      BinaryStorage binaryStorage,
      IntegrationProcessRuntime processRuntime) {
    this.recordId = recordId;
    this.messageId = messageId;
    this.nodeId = nodeId;
    this.nodeName = nodeName;
    this.participantCode = participantCode;
    this.messageBodyRef = messageBodyRef;
    this.errorText = errorText;
    this.instant = instant;
    this.parameters = parameters;
    this.movements = movements;
    this.errorReason = errorReason;
    this.processRuntime = processRuntime;
    this.blobStorage = blobStorage;
    this.binaryStorage = binaryStorage;
  }

  public UUID getRecordId() {
    return recordId;
  }

  public BlobId getMessageBodyRef() {
    return messageBodyRef;
  }

  public String getMessageId() {
    return messageId;
  }

  public Instant getInstant() {
    return instant;
  }

  public IntegrationProcessRuntime getProcessRuntime() {
    return processRuntime;
  }

  public String getNodeName() {
    return nodeName;
  }

  @Nullable
  public String getParticipantCode() {
    return participantCode;
  }

  public UUID getNodeId() {
    return nodeId;
  }

  public DeliveryErrorReason getErrorReason() {
    return errorReason;
  }

  public String getErrorText() {
    return errorText;
  }

  /**
   * Returns the unmasked visible entries of the message header.
   */
  public Map<String, Object> getParameters() {
    // A new Header is built from a copy of the stored entries on every call, whereas
    // copyParameters returns all stored entries as a mutable copy.
    return buildHeader(Map.of()).asUnmaskedVisibleMap();
  }

  public Map<String, Object> copyParameters() {
    return new HashMap<>(parameters);
  }

  private InputStream openBody() {
    // Each call opens a new stream that its receiver must close; archive closes it directly, while
    // createEsbMessage hands it to the new message.
    return binaryStorage.read(messageBodyRef, true).openStream();
  }

  private Header buildHeader(Map<String, Object> additionalParameters) {
    // The stored entries are copied first so they stay untouched; putAll then lets an additional
    // entry replace a stored one with the same key.
    Map<String, Object> totalParameters = new HashMap<>(parameters);
    totalParameters.putAll(additionalParameters);
    return new Header(totalParameters);
  }

  public EsbMessage createEsbMessage(IBslProcess process, Map<String, Object> additionalParameters) {
    EsbMessage msg = EsbMessage.create(messageId,
        this.processRuntime.getProcessType().getTypeRegistry().getMessageType(),
        this.processRuntime.getProcessType().getTypeRegistry(),
        buildHeader(additionalParameters),
        openBody());
    // The message carries the body stream opened above, so it is registered with the process as a
    // resource.
    process.registerResourceSilent(msg);
    return msg;
  }

  public void sendToChannel(Node channel, IBslProcess process) {
    // The path header is set to the target channel's node.
    EsbMessage msg = createEsbMessage(process, Map.of(
        "ESB_PATHS", new PathNode(channel.getNode(), null, null, null, Instant.now()).serialize()
    ));
    // Because additional entries override stored ones, this ESB_PATHS value replaces any recorded
    // path with a single node for the channel, stamped with the current time.
    processRuntime.sendMessageToChannel(channel, msg);
  }

  public void delete() {
    // Only the stored record is removed by id; this object keeps its data and can still be read.
    processRuntime.removeMessage(recordId);
  }

  /**
   * Builds the whole zip in memory with two entries, body.bin holding the raw body and
   * metadata.json holding a pretty-printed UTF-8 JSON object, then stores it as an application/zip
   * blob and returns the blob id.
   */
  public BlobId archive(IBslProcess process) {
    try(ByteArrayOutputStream output = new ByteArrayOutputStream();
        ZipOutputStream zipStream = new ZipOutputStream(output)) {
      zipStream.putNextEntry(new ZipEntry("body.bin"));
      try (InputStream body = openBody()) {
        IOUtils.copy(body, zipStream);
      }
      zipStream.closeEntry();

      zipStream.putNextEntry(new ZipEntry("metadata.json"));

      try(ByteArrayOutputStream metadataOutput = new ByteArrayOutputStream()) {
        // The JSON goes to its own buffer and is copied in afterwards; Jackson's generator closes
        // its target when closed by default, and writing straight to zipStream would close the zip
        // before its entries are finished.
        try(JsonGenerator json = new JsonFactory().createGenerator(metadataOutput, JsonEncoding.UTF8)) {
          // Jackson's writeObject on a generator fails without a codec; the ObjectMapper supplies
          // one.
          json.setCodec(new ObjectMapper());
          json.useDefaultPrettyPrinter();

          // MessageJsonWriter is called between the start and end of the object, so it writes into
          // an object that is already open.
          json.writeStartObject();
          MessageJsonWriter.writeMessage(this, json, process);
          json.writeEndObject();
        }

        zipStream.write(metadataOutput.toByteArray());
      }

      zipStream.closeEntry();
      // finish writes the zip's closing records before the buffer is read below; the resources are
      // closed only after the return value is computed, too late to add them.
      zipStream.finish();

      // The size passed matches the bytes given, and the blob expires one day after storing, e.g.
      // archived at 10:00 it expires at 10:00 the next day.
      return blobStorage
          .store(output.size(),
              "application/zip",
              false,
              BlobProperties.builder().build(),
              new ByteArrayInputStream(output.toByteArray()),
              false,
              Instant.now().plus(Duration.ofDays(1)))
          .id();
    } catch(Exception e) {
      // Any failure, whether reading the body, writing the zip or storing the blob, is rethrown as
      // IntegrationBusException with the original as cause.
      throw new IntegrationBusException(IMessageList.INSTANCE.errorArchiveUndeliveredMessage(), e);
    }
  }

  public IG5ReadableArray<MessageMovement> getMovementArray() {
    return G5ReadableArray.wrap(MessageMovementType.TYPE, movements);
  }

  @Nonnull
  @Override
  public IG5Type getG5Type() {
    return UndeliveredMessageType.TYPE;
  }

  public String getReasonText() {
    // Each reason maps to a localized text naming the node; for UNKNOWN_RECIPIENT the wording
    // depends on whether a participant code was recorded.
    switch(errorReason) {
      case INTERNAL_ERROR:
        return IMessageList.INSTANCE.internalErrorUndeliveredReason(nodeName);
      case HANDLER_ERROR:
        return IMessageList.INSTANCE.handlerErrorUndeliveredReason(nodeName);
      case NODE_ERROR:
        return IMessageList.INSTANCE.nodeErrorUndeliveredReason(nodeName);
      case UNKNOWN_RECIPIENT:
        return participantCode == null ?
            IMessageList.INSTANCE.unknownRecipientNoCodeUndeliveredReason(nodeName) :
            IMessageList.INSTANCE.unknownRecipientUndeliveredReason(nodeName, participantCode);
      case INCORRECT_RECIPIENT_ATTRIBUTE:
        return IMessageList.INSTANCE.incorrectRecipientAttributeUndeliveredReason(nodeName, participantCode);
      case MESSAGE_EXPIRATION:
        return IMessageList.INSTANCE.messageExpirationUndeliveredReason(nodeName);
    }


    // Reached only for a reason that none of the cases above handles.
    throw new IllegalStateException("Unknown error reason: " + errorReason);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    final UndeliveredMessage otherMessage = (UndeliveredMessage) other;
    // Two instances with the same record id and instant are equal even if their other fields
    // differ.
    return recordId.equals(otherMessage.recordId) &&
        instant.equals(otherMessage.instant);
  }

  @Override
  public int hashCode() {
    return Objects.hash(recordId, instant);
  }

  @Override
  public String toString() {
    // Parameters, movements and the storage and runtime references are left out of the text.
    return "UndeliveredMessage{" +
        "recordId=" + recordId +
        ", messageBodyRef=" + messageBodyRef +
        ", messageId='" + messageId + '\'' +
        ", errorText='" + errorText + '\'' +
        ", participantCode='" + participantCode + '\'' +
        ", nodeId=" + nodeId +
        ", nodeName='" + nodeName + '\'' +
        ", instant=" + instant +
        ", errorReason=" + errorReason +
        '}';
  }
}
