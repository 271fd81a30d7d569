/*
 * Checks the nodes of an integration scheme for missing or out-of-range settings. validate makes a
 * fresh validator, and each element's accept call dispatches to the matching visit overload, which
 * forwards to a check method. Checks add messages to an error list instead of throwing, so every
 * problem in the scheme is gathered. Only constant expressions are evaluated, with an empty
 * variable map; non-constant ones pass, except that a string property must at least be present. If
 * the list is not empty, one IntegrationBusException carries all the messages.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.esb.runtime.IMessageList;
import com.e1c.g5rt.esb.api.CommonSchemeValidator;
import com.e1c.g5rt.esb.api.IntegrationBusException;
import com.e1c.g5rt.esb.api.nodes.Channel1CDestination;
import com.e1c.g5rt.esb.api.nodes.Channel1CSource;
import com.e1c.g5rt.esb.api.nodes.ContentBasedRouter;
import com.e1c.g5rt.esb.api.nodes.FileDestination;
import com.e1c.g5rt.esb.api.nodes.FileSource;
import com.e1c.g5rt.esb.api.nodes.FtpDestination;
import com.e1c.g5rt.esb.api.nodes.FtpSource;
import com.e1c.g5rt.esb.api.nodes.Http;
import com.e1c.g5rt.esb.api.nodes.IExpression;
import com.e1c.g5rt.esb.api.nodes.IFtpConnectionParams;
import com.e1c.g5rt.esb.api.nodes.INode;
import com.e1c.g5rt.esb.api.nodes.INodeVisitor;
import com.e1c.g5rt.esb.api.nodes.JmsDestination;
import com.e1c.g5rt.esb.api.nodes.JmsNode;
import com.e1c.g5rt.esb.api.nodes.JmsSource;
import com.e1c.g5rt.esb.api.nodes.ParticipantsGroup;
import com.e1c.g5rt.esb.api.nodes.ProgrammaticSource;
import com.e1c.g5rt.esb.api.nodes.RabbitMqDestination;
import com.e1c.g5rt.esb.api.nodes.RabbitMqNode;
import com.e1c.g5rt.esb.api.nodes.RabbitMqSource;
import com.e1c.g5rt.esb.api.nodes.Scheme;
import com.e1c.g5rt.esb.api.nodes.SqlNode;
import com.e1c.g5rt.esb.api.nodes.Timer;
import com.e1c.g5rt.esb.api.nodes.Translator;
import com.e1c.g5rt.utils.common.G5Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.Duration;

/**
 * Валидатор сценария
 */
public final class SchemeValidator implements INodeVisitor<Void>
{
  /**
   * Set by validate before visiting; errors lives only as long as one validate call, since each
   * call builds its own validator.
   */
  private Scheme scheme;
  private final List<String> errors = new ArrayList<>();

  /**
   * Выполняет валидацию сценария
   *
   * @param scheme Сценарий
   * @throws IntegrationBusException если сценарий не прошёл проверку
   */
  public static void validate(Scheme scheme)
  {
    SchemeValidator validator = new SchemeValidator();
    validator.scheme = scheme;
    validator.visitElements();

    if (!validator.errors.isEmpty())
    {
      // Messages keep visiting order, one per line after the Wrong scheme header. Example: two bad
      // ports give a text of three lines.
      throw new IntegrationBusException("Wrong scheme:\n" + String.join("\n", validator.errors));
    }
  }

  private SchemeValidator()
  {
  }

  private void visitElements()
  {
    // Elements are visited in the order the scheme returns them; accept chooses the visit overload
    // by the node's type.
    scheme.getElements().forEach(node -> node.accept(this));
  }

  /**
   * Выполняет проверку данных узла
   *
   * @param node Узел
   */
  @SuppressWarnings("unused")
  public void checkJmsNode(JmsNode node)
  {
    // Shared by JMS sources and destinations; a constant port must be 0 to 65535, and a negative
    // constant recovery interval is rejected.
    checkStringExpression(node, "channelName", node.getChannelName());
    checkStringExpression(node, "host", node.getHost());
    checkNumberExpression(node, "port", node.getPort(), 65535);
    checkDurationExpression(node, "recoveryInterval", node.getRecoveryInterval());
  }

  /**
   * Выполняет проверку данных узла
   *
   * @param source Источник сообщения
   */
  @SuppressWarnings("unused")
  public Void checkJmsSource(JmsSource source)
  {
    checkJmsNode(source);

    // Subscription name and client id are required only for topic channels; for other channel
    // types they are not checked.
    if (source.getChannelType() == JmsNode.ChannelType.TOPIC)
    {
      checkStringExpression(source, "subscriptionName", source.getSubscriptionName());
      checkStringExpression(source, "clientId", source.getClientId());
    }

    return null;
  }

  /**
   * Выполняет проверку данных узла
   *
   * @param destination Получатель сообщения
   */
  @SuppressWarnings("unused")
  public Void checkJmsDestination(JmsDestination destination)
  {
    checkJmsNode(destination);
    return null;
  }

  /**
   * Выполняет проверку данных узла
   *
   * @param source Источник сообщения
   */
  public Void checkFileSource(FileSource source)
  {
    // A file source needs either a directory or an onNameSelection handler, where blank means null
    // or only whitespace. Example: a null directory with a handler set passes; a directory with
    // blank source text and no handler adds one error naming both.
    final boolean directoryAndHandlerMissing = (source.getDirectory() == null || G5Strings.isNullOrBlank(
        source.getDirectory().getSourceExpression()))
        && G5Strings.isNullOrBlank(source.getOnNameSelection());

    if (directoryAndHandlerMissing)
    {
      errors.add(
          IMessageList.INSTANCE.propertyOrHandlerShouldBeProvided(source.getName(),
                  "directory",
                  "onNameSelection"));
    }

    checkCharset(source, source.getEncoding(), "encoding");

    return null;
  }

  /**
   * Выполняет проверку данных узла
   *
   * @param destination Получатель сообщения
   */
  @SuppressWarnings("unused")
  public Void checkFileDestination(FileDestination destination)
  {
    checkCharset(destination, destination.getEncoding(), "encoding");

    return null;
  }

  /**
   * Выполняет проверку данных узла
   *
   * @param source Источник сообщения
   */
  public Void checkFtpSource(FtpSource source)
  {
    // An FtpSource is checked as a file source first, so it gets the directory-or-handler and
    // encoding checks before the connection checks.
    checkFileSource(source);
    checkFtpConnection(source);

    return null;
  }

  /**
   * Выполняет проверку данных узла
   *
   * @param destination Получатель сообщения
   */
  public Void checkFtpDestination(FtpDestination destination)
  {
    // Same order as the source: file destination encoding first, then the shared connection
    // checks.
    checkFileDestination(destination);
    checkFtpConnection(destination);

    return null;
  }

  /**
   * The intersection bound lets one method take both FTP sources and destinations, as long as the
   * node also carries connection settings.
   */
  private <TNode extends INode & IFtpConnectionParams> void checkFtpConnection(TNode node)
  {
    checkNumberExpression(node, "port", node.getPort(), 65535);
    // With Integer.MAX_VALUE as the bound, only negative constants are rejected here.
    checkNumberExpression(node, "maximumReconnectAttempts",
        node.getMaximumReconnectAttempts(), Integer.MAX_VALUE);
    checkDurationExpression(node, "connectTimeout",
        node.getConnectTimeout());
    checkDurationExpression(node, "reconnectDelay",
        node.getReconnectDelay());
    checkDurationExpression(node, "timeout", node.getTimeout());
    checkStringExpression(node, "host", node.getHost());
    // The file name encoding is reported under the field name controlEncoding.
    checkCharset(node, node.getFileNameEncoding(),
        "controlEncoding");
  }

  /**
   * Выполняет проверку данных таймера
   *
   * @param timer Таймер
   */
  public Void checkTimer(Timer timer)
  {
    // Period is a plain Duration, not an expression, so it is always checked; zero passes and only
    // a negative period is an error.
    checkDuration(timer, "period", timer.getPeriod());
    // repeatCount is a plain int, already truncated by the builder: 2.9 becomes 2 and passes.
    checkRange(timer, "repeatCount", timer.getRepeatCount(),
        Integer.MAX_VALUE);
    return null;
  }

  /**
   * Выполняет проверку данных маршрутизатора сообщений по условиям
   *
   * @param contentBasedRouter Маршрутизатор сообщений по условиям
   */
  @SuppressWarnings("unused")
  public Void checkContentBasedRouter(ContentBasedRouter contentBasedRouter)
  {
    return null;
  }

  /**
   * Выполняет проверку данных транслятора форматов
   *
   * @param translator Транслятор форматов
   */
  @SuppressWarnings("unused")
  public Void checkTranslator(Translator translator)
  {
    return null;
  }

  /**
   * Выполняет проверку данных узла Http
   *
   * @param httpNode Узел вызова веб-сервиса
   */
  @SuppressWarnings("unused")
  public Void checkHttp(Http httpNode)
  {

    return null;
  }

  /**
   * Выполняет проверку данных группы участников
   *
   * @param participantsGroup Узел группы участников
   */
  @SuppressWarnings("unused")
  public Void checkParticipantsGroup(ParticipantsGroup participantsGroup)
  {
    return null;
  }

  /**
   * Выполняет проверку данных источника сообщений канала 1С
   *
   * @param source Источник
   */
  @SuppressWarnings("unused")
  public Void checkChannel1CSource(Channel1CSource source)
  {
    return null;
  }

  /**
   * Выполняет проверку данных получателя сообщений канала 1С
   *
   * @param destination Получатель сообщения
   */
  @SuppressWarnings("unused")
  public Void checkChannel1CDestination(Channel1CDestination destination)
  {
    return null;
  }

  /**
   * Выполняет проверку данных программного источника сообщения
   *
   * @param source Источник сообщения
   */
  @SuppressWarnings("unused")
  public Void checkProgrammaticSource(ProgrammaticSource source)
  {
    return null;
  }

  /**
   * Выполняет проверку данных источника сообщений RabbitMQ
   *
   * @param source Источник сообщений RabbitMQ
   */
  public Void checkRabbitMqSource(RabbitMqSource source)
  {
    checkRabbitMqNode(source);
    // channelName is required for RabbitMQ sources only; destinations get just the shared node
    // checks.
    checkStringExpression(source, "channelName", source.getChannelName());

    return null;
  }

  /**
   * Выполняет проверку данных получателя сообщения RabbitMQ
   *
   * @param destination Получатель сообщений RabbitMQ
   */
  @SuppressWarnings("unused")
  public Void checkRabbitMqDestination(RabbitMqDestination destination)
  {
    checkRabbitMqNode(destination);
    return null;
  }

  /**
   * Выполняет проверку данных узла SQL
   *
   * @param sqlNode SQL узел
   */
  @SuppressWarnings("unused")
  public Void checkSqlNode(SqlNode sqlNode)
  {
    return null;
  }

  /**
   * Host, virtual host and username must be present and, when constant, non-empty; port and
   * recovery interval follow the same limits as JMS nodes.
   */
  private void checkRabbitMqNode(RabbitMqNode node)
  {
    checkStringExpression(node, "host", node.getHost());
    checkNumberExpression(node, "port", node.getPort(), 65535);
    checkDurationExpression(node, "recoveryInterval", node.getRecoveryInterval());
    checkStringExpression(node, "virtualHostName", node.getVirtualHost());
    checkStringExpression(node, "username", node.getUsername());
  }

  private void requireValue(INode node, String fieldName, @Nullable String value)
  {
    // isNullOrEmpty, unlike the isNullOrBlank check for file sources, lets a value of only spaces
    // pass.
    if (G5Strings.isNullOrEmpty(value))
    {
      errors.add(
          IMessageList.INSTANCE.propertyShouldHasValue(node.getName(), fieldName));
    }
  }

  private void checkStringExpression(INode node, String fieldName,
      @Nullable IExpression<String> expression)
  {
    // A missing string expression is an error on its own; the constant branch below needs a
    // non-null expression, so the two never both report.
    if (expression == null)
    {
      errors.add(
          IMessageList.INSTANCE.propertyShouldHasValue(node.getName(), fieldName));
    }

    // Only constant expressions are evaluated, with no variables; a non-constant expression
    // passes, whatever it may produce later.
    if (expression != null && expression.isConstantValue())
    {
      requireValue(node, fieldName, expression.evaluate(Collections.emptyMap()));
    }
  }

  private void checkRange(INode node, String fieldName, int value, int upperBound)
  {
    // Bounds are inclusive. Example with upperBound 65535: 65535 passes, while 65536 and -1 each
    // add an error that quotes the value.
    if (value < 0 || value > upperBound)
    {
      errors.add(IMessageList.INSTANCE.propertyShouldBeNumberInRange(node.getName(), fieldName,
          0, upperBound, value));
    }
  }

  private void checkNumberExpression(INode node, String fieldName, IExpression<BigDecimal> expression, int upperBound)
  {
    // A null or non-constant number expression passes silently, so a missing port is not reported
    // here, unlike a missing host.
    if (expression != null && expression.isConstantValue())
    {
      // intValue drops the fraction, so 8080.9 is checked as 8080.
      checkRange(node, fieldName, expression.evaluate(Collections.emptyMap()).intValue(), upperBound);
    }
  }

  private void checkDuration(INode node, String fieldName, Duration duration)
  {
    // The comparison is positive only when the duration is below zero, so Duration.ZERO itself is
    // accepted. Example: minus five seconds adds an error.
    if (Duration.ZERO.compareTo(duration) > 0)
    {
      errors.add(IMessageList.INSTANCE.propertyShouldBeDuration(node.getName(), fieldName, duration));
    }
  }

  private void checkDurationExpression(INode node, String fieldName, IExpression<Duration> duration)
  {
    if (duration != null && duration.isConstantValue())
    {
      checkDuration(node, fieldName, duration.evaluate(Collections.emptyMap()));
    }
  }

  private void checkCharset(INode node, @Nullable IExpression<String> charset, String fieldName)
  {
    if (charset != null && charset.isConstantValue())
    {
      String value = charset.evaluate(Collections.emptyMap());
      // The unsupported-name test is delegated to the shared CommonSchemeValidator; the error
      // message repeats the rejected name.
      if (CommonSchemeValidator.isCharsetUnsupported(value))
      {
        errors.add(IMessageList.INSTANCE.invalidCharsetName(node.getName(), fieldName, value));
      }
    }
  }

  /**
   * Each visit overload only forwards to the check method for that node type and returns its null
   * result; the Void type means the visitor produces no value.
   */
  @Override
  public Void visit(SqlNode node)
  {
    return checkSqlNode(node);
  }

  @Override
  public Void visit(RabbitMqDestination destination)
  {
    return checkRabbitMqDestination(destination);
  }

  @Override
  public Void visit(RabbitMqSource source)
  {
    return checkRabbitMqSource(source);
  }

  @Override
  public Void visit(ProgrammaticSource source)
  {
    return checkProgrammaticSource(source);
  }

  @Override
  public Void visit(Channel1CDestination destination)
  {
    return checkChannel1CDestination(destination);
  }

  @Override
  public Void visit(Channel1CSource source)
  {
    return checkChannel1CSource(source);
  }

  @Override
  public Void visit(ParticipantsGroup participants)
  {
    return checkParticipantsGroup(participants);
  }

  @Override
  public Void visit(Http node)
  {
    return checkHttp(node);
  }

  @Override
  public Void visit(Translator translator)
  {
    return checkTranslator(translator);
  }

  @Override
  public Void visit(ContentBasedRouter contentBasedRouter)
  {
    return checkContentBasedRouter(contentBasedRouter);
  }

  @Override
  public Void visit(Timer timer)
  {
    return checkTimer(timer);
  }

  /**
   * Visiting an FtpSource runs the file checks through checkFtpSource, not through the FileSource
   * overload.
   */
  @Override
  public Void visit(FtpSource source)
  {
    return checkFtpSource(source);
  }

  @Override
  public Void visit(FtpDestination destination)
  {
    return checkFtpDestination(destination);
  }

  @Override
  public Void visit(FileDestination destination)
  {
    return checkFileDestination(destination);
  }

  @Override
  public Void visit(FileSource source)
  {
    return checkFileSource(source);
  }

  @Override
  public Void visit(JmsSource source)
  {
    return checkJmsSource(source);
  }

  @Override
  public Void visit(JmsDestination destination)
  {
    return checkJmsDestination(destination);
  }
}
