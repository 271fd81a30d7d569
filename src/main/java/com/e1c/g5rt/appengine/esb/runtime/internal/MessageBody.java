package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.esb.api.xbsl.Header;

import java.io.Closeable;

/**
 * Представляет тело сообщения
 */
public interface MessageBody extends Closeable
{
  /**
   * Получить тело сообщения.
   *
   * @param parentHeader Заголовок родительского сообщения.
   * @return Тело сообщения или {@code null}, если оно пустое
   */
  @Nullable
  G5ReadableStream getBody(Header parentHeader);

  /**
   * Создаёт, на основании текущего, экземпляр тела нового сообщения.
   *
   * @param parentHeader Заголовок родительского сообщения.
   * @param newBody Тело дочернего сообщения
   * @return Тело нового сообщения
   */
  MessageBody withBody(Header parentHeader, @Nullable G5ReadableStream newBody);

  /**
   * Возвращает {@code true}, если тело сообщения было заменено.
   *
   * @return {@code true} если тело изменено
   */
  boolean isReplaced();
}
