/*
 * Declares the runtime's Russian message texts as methods of a localizable interface, each
 * carrying its template in an @RuString annotation. LocalizableFactory builds one implementation,
 * kept in INSTANCE, so callers write IMessageList.INSTANCE.unknownModule(name) instead of
 * assembling strings. Numbered placeholders match the method's parameters, {0} for the first, {1}
 * for the second, so reordering either side changes which value appears where. The texts cover
 * module, node and scheme lookup, participants, property checks, message parameter naming and
 * serialization, and the reasons recorded for undelivered messages.
 */
package com.e1c.g5rt.appengine.esb.runtime;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

import java.util.UUID;

/**
 * Every method returns a String and takes exactly the values its template's placeholders use; the
 * methods without parameters have templates without placeholders.
 */
@Localizable
public interface IMessageList {

    /**
     * Shared instance that callers use to get messages.
     */
    IMessageList INSTANCE = LocalizableFactory.create(IMessageList.class);

    @RuString("Системное запланированное задание, которое при запуске удаляет "
            + "устаревшие сообщения из канала недоставленных сообщений")
    String deadLetterChannelCleanupPublisherDescription();

    /**
     * Unlike the other templates, the module name sits in doubled apostrophes. With
     * MessageFormat-style placeholders a doubled apostrophe prints as one, while a lone one starts
     * a quoted span that would leave {1} unfilled, so keep them doubled when editing.
     */
    @RuString("Вызывается неизвестный метод \"{0}\" в модуле ''{1}''")
    String unknownMethod(String methodName, String moduleName);

    @RuString("Вызывается неизвестный модуль \"{0}\"")
    String unknownModule(String moduleName);

    @RuString("Ошибка остановки процесса интеграции")
    String errorStopProcess();

    @RuString("Истекло время ожидания процесса интеграции")
    String processWaitTimeout();

    @RuString("Операция прервана")
    String interrupted();

    @RuString("Неизвестный узел с идентификатором \"{0}\"")
    String unknownNode(UUID nodeId);

    @RuString("Неизвестный элемент схемы с идентификатором \"{0}\"")
    String unknownSchemeItem(UUID itemId);

    @RuString("Неизвестный вид узла")
    String unknownNodeType();

    @RuString("Неверное имя параметра \"{0}\"")
    String wrongParameterName(String parameterName);

    @RuString("Неизвестный параметр \"{0}\"")
    String unknownParameter(String parameterName);

    @RuString("Неизвестная группа участников интеграции \"{0}\"")
    String unknownGroup(String groupName);

    @RuString("Операцию нельзя выполнять над новыми или измененными элементами справочников")
    String cannotUseModifiedItem();

    @RuString("Не найден участник процесса интеграции")
    String unknownParticipant();

    @RuString("Уже есть участник процесса интеграции для элемента справочника с кодом \"{0}\" или пользователем \"{1}\"")
    String uniquenessViolationUserParticipant(String code, String userName);

    @RuString("Удалить участника процесса интеграции для элемента справочника с кодом \"{0}\" или пользователем \"{1}\" невозможно, т.к. он состоит в группе участников")
    String participantInUse(String code, String userName);

    @RuString("{0}: Должно быть задано значение свойства \"{1}\" или обработчик \"{2}\"")
    String propertyOrHandlerShouldBeProvided(String objectName, String propName, String handlerName);

    @RuString("{0}.{1}: Указана неверная кодировка \"{2}\"")
    String invalidCharsetName(String objectName, String propName, String charsetName);

    @RuString("{0}.{1}: Значение свойства должно быть задано")
    String propertyShouldHasValue(String objectName, String propName);

    /**
     * Traced example: objectName "Node", propName "Port", min 1, max 10 and actualValue "abc" give
     * Node.Port, then the range 1-10, then the rejected "abc" in quotes. The bounds are Object, so
     * callers may pass any numeric type.
     */
    @RuString("{0}.{1}: Значение должно быть числом в диапазоне {2}-{3}, но задано значение: \"{4}\"")
    String propertyShouldBeNumberInRange(String objectName, String propName, Object min, Object max, Object actualValue);

    @RuString("Невозможно изменить значение параметра сообщения \"{0}\"")
    String unableToModifyHeader(String headerName);

    @RuString("{0}.{1}: Значение должно быть неотрицательной Длительностью, но задано значение: \"{2}\"")
    String propertyShouldBeDuration(String objectName, String propName, Object actualValue);

    /**
     * {0} is the node name; {1} and {2} name the two properties the text reports as both unset.
     */
    @RuString("В узле типа RabbitMqНазначение \"{0}\" одновременно не заданы значения свойств \"{1}\" и \"{2}\".")
    String rabbitMqEmptyProperties(String node, String jndiProp, String qNameProp);

    @RuString("Неизвестный тип тела запроса \"{0}\".")
    String unknownRequestBodyType(String type);

    /**
     * Unlike propertyShouldBeNumberInRange, this text has no object or property prefix and prints
     * the value without quotes.
     */
    @RuString("Максимальное количество повторных доставок должно быть целым числом в диапазоне {0}-{1}, но задано значение: {2}")
    String repeatDeliveryMaxCountShouldBeNumberInRange(Object min, Object max, Object value);

    /**
     * Both values are in days. The second argument fills {1} and is the duration actually in use.
     */
    @RuString("Длительность хранения недоставленных сообщений должна быть больше, чем {0}д, но используется {1}д")
    String unexpectedUndeliveredMessageKeepingDuration(long minValue, long actualValue);

    @RuString("Ошибка при архивировании недоставленного сообщения")
    String errorArchiveUndeliveredMessage();

    @RuString("Ошибка при преобразовании параметров сообщения в Json")
    String errorConvertMessageParametersToJson();

    @RuString("Ошибка загрузки тела недоставленного сообщения в хранилище")
    String failedToUploadUndeliveredMessageBodyToStorage();

    @RuString("Ошибка при сериализации значения параметра сообщения \"{0}\".")
    String failedToSerializeMessageParameter(String paramName);

    @RuString("При десериализации значения параметра обнаружен неизвестный тип \"{0}\"")
    String unsupportedParameterValueType(String valueType);

    @RuString("Ошибка при десериализации параметра сообщения \"{0}\"")
    String failedToDeserializeMessageParameterFromString(String paramName);

    @RuString("Имя параметра сообщения не должно быть пустой строкой")
    String parameterNameShouldNotBeEmpty();

    /**
     * The text states the naming rule: Latin letters, digits, $ and _, starting with a letter. The
     * rejected name fills {0}.
     */
    @RuString("Имя параметра сообщения должно состоять из латинских букв, цифр, символов \"$_\" и начинаться с буквы, но задано имя \"{0}\"")
    String parameterNameInvalidSymbol(String parameterName);

    /**
     * This and the following undelivered-reason texts put the target node's name in {0}. They
     * differ in the cause they give: an internal bus error, a handler error, a send error, an
     * unknown or missing participant code, a bad computed property, or expiry.
     */
    @RuString("Сообщение не было доставлено в узел \"{0}\" из-за внутренней ошибки Шины.")
    String internalErrorUndeliveredReason(String nodeName);

    @RuString("В обработчике узла \"{0}\" произошла ошибка.")
    String handlerErrorUndeliveredReason(String nodeName);

    @RuString("При отправке сообщения в узел \"{0}\" произошла ошибка.")
    String nodeErrorUndeliveredReason(String nodeName);

    @RuString("При отправке сообщения в узел \"{0}\" был указан неизвестный код участника: {1}.")
    String unknownRecipientUndeliveredReason(String nodeName, String participantCode);

    @RuString("При отправке сообщения в узел \"{0}\" не был указан код участника.")
    String unknownRecipientNoCodeUndeliveredReason(String nodeName);

    @RuString("В узле \"{0}\" для участника \"{1}\" вычисленное свойство оказалось некорректным.")
    String incorrectRecipientAttributeUndeliveredReason(String nodeName, String participant);

    /**
     * The template embeds a line break, so the result spans two lines. The first says the message
     * was not delivered before it expired. The second says expiry happened during delivery or in
     * the channel before the recipient confirmed.
     */
    @RuString("Сообщение не было доставлено в узел \"{0}\" до момента устаревания.\n"
            + "Устаревание произошло в процессе доставки или в канале до подтверждения от участника-получателя.")
    String messageExpirationUndeliveredReason(String nodeName);
}
