/*
 * Holds a message body as a copy in a Guava FileBackedOutputStream, which keeps up to 102400 bytes
 * in memory and moves larger bodies to a temporary file. Both wrapStream and withBody create a
 * fresh instance and copy the stream in through storeBody, which also records the byte count in
 * the header. getBody then opens a reader over that buffer, and close releases it.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.esb.api.xbsl.Header;
import com.google.common.io.FileBackedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** Тело сообщения, хранимое в FileBackedOutputStream (в памяти или во временном файле) */
public class FileBackedMessageBody implements MessageBody {

  /**
   * Сохраняет содержимое потока как тело сообщения
   *
   * @param header Заголовок сообщения
   * @param body Стрим с телом сообщения
   */
  public static FileBackedMessageBody wrapStream(Header header, G5ReadableStream body) {
    FileBackedMessageBody fileBackedMessageBody = new FileBackedMessageBody(null);
    // withBody sets replaced after storing; wrapStream leaves it false, so a wrapped incoming body
    // reports as not replaced.
    fileBackedMessageBody.storeBody(header, body);
    return fileBackedMessageBody;
  }

  /** Признак того, что тело было заменено */
  private boolean replaced;

  @Nullable private InputStream inputStream;
  @Nullable private FileBackedOutputStream spillStream;

  protected FileBackedMessageBody(@Nullable InputStream inputStream) {
    this.inputStream = inputStream;
  }

  @Override
  public G5ReadableStream getBody(Header parentHeader) {
    if (inputStream != null) {
      // A stream given to the constructor takes precedence over the buffer; storeBody clears it,
      // so after storing only the buffer is read.
      return G5ReadableStream.wrap(inputStream);
    } else if (spillStream != null) {
      try {
        // asByteSource opens a new stream from the start of the buffer on each call, so the stored
        // body can be read more than once.
        return G5ReadableStream.wrap(spillStream.asByteSource().openStream());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return null;
  }

  @Override
  public MessageBody withBody(Header callerHeader, @Nullable G5ReadableStream newBody) {
    FileBackedMessageBody fileBackedMessageBody = new FileBackedMessageBody(null);
    fileBackedMessageBody.storeBody(callerHeader, newBody);
    fileBackedMessageBody.replaced = true;
    return fileBackedMessageBody;
  }

  @Override
  public boolean isReplaced() {
    return replaced;
  }

  private void storeBody(Header header, @Nullable G5ReadableStream newBody) {
    inputStream = null;
    FileBackedOutputStream outputStream =
        new FileBackedOutputStream(102400, true /* resetOnFinalize */);
    // A null body still leaves an empty buffer and a size of 0, so getBody then returns an empty
    // stream rather than null.
    long bodySize = newBody == null ? 0 : newBody.copyTo(outputStream);
    header.put("integ_message_body_size", bodySize, true);
    spillStream = outputStream;
  }

  @Override
  public void close() {
    if (spillStream != null) {
      try {
        // reset discards the buffered data, deleting the temporary file if one was created, before
        // the stream is closed.
        spillStream.reset();
        spillStream.close();
      } catch (Exception e) {
        // errors on releasing the buffer are ignored
      }
    }
  }
}
