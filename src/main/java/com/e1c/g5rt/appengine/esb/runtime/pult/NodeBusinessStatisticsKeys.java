/*
 * Maps each kind of ESB node to the counter key strings defined in StatisticsKeys.CounterKeys, so
 * code that holds a node kind can find which statistic to read or update without spelling out key
 * strings itself. Each constant carries four keys fixed at class initialization: current group
 * participants, maximum group participants, errors, and group-linked errors. The error key is set
 * on every constant, while CONTENT_BASED_ROUTER, PROGRAMMATIC_SOURCE, TIMER and TRANSLATOR pass
 * null for the three group-related keys, so callers must null-check those three getters. The
 * getters only return the stored fields, and nothing changes them afterwards.
 */
package com.e1c.g5rt.appengine.esb.runtime.pult;

import com.e1c.annotations.Nullable;

/**
 * Содержит ключи cтатистик для различных нод.
 * 
 * <p>Для некоторых нод отдельные ключи отсутствуют, в этом случае соответствующий метод возвращает
 * {@code null}.
 * 
 */
@SuppressWarnings("javadoc")
public enum NodeBusinessStatisticsKeys {

    /**
     * Arguments always follow the constructor order: participants key, max participants key, error
     * key, group-linked error key; for example HTTP gets "Nodes.Http.GroupsParticipants",
     * "Nodes.Http.MaxGroupsParticipants", "Nodes.Http.Errors" and "Nodes.Http.GroupLinked.Errors".
     */
    CHANNEL1C_DESTINATION(StatisticsKeys.CounterKeys.channel1CDestinationGroupsParticipants,
            StatisticsKeys.CounterKeys.channel1CDestinationMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.channel1CDestinationErrors,
            StatisticsKeys.CounterKeys.channel1CDestinationGroupLinkedErrors),

    CHANNEL1C_SOURCE(StatisticsKeys.CounterKeys.channel1CSourceGroupsParticipants,
            StatisticsKeys.CounterKeys.channel1CSourceMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.channel1CSourceErrors,
            StatisticsKeys.CounterKeys.channel1CSourceGroupLinkedErrors),

    /**
     * Only the error key is given here; the three group-related slots are null, so statistics that
     * depend on groups are not looked up for this node kind.
     */
    CONTENT_BASED_ROUTER(null, null,
            StatisticsKeys.CounterKeys.contentBasedRouterErrors,
            null),

    FILE_DESTINATION(StatisticsKeys.CounterKeys.fileDestinationGroupsParticipants,
            StatisticsKeys.CounterKeys.fileDestinationMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.fileDestinationErrors,
            StatisticsKeys.CounterKeys.fileDestinationGroupLinkedErrors),

    FILE_SOURCE(StatisticsKeys.CounterKeys.fileSourceGroupsParticipants,
            StatisticsKeys.CounterKeys.fileSourceMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.fileSourceErrors,
            StatisticsKeys.CounterKeys.fileSourceGroupLinkedErrors),

    FTP_DESTINATION(StatisticsKeys.CounterKeys.ftpDestinationGroupsParticipants,
            StatisticsKeys.CounterKeys.ftpDestinationMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.ftpDestinationErrors,
            StatisticsKeys.CounterKeys.ftpDestinationGroupLinkedErrors),

    FTP_SOURCE(StatisticsKeys.CounterKeys.ftpSourceGroupsParticipants,
            StatisticsKeys.CounterKeys.ftpSourceMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.ftpSourceErrors,
            StatisticsKeys.CounterKeys.ftpSourceGroupLinkedErrors),

    HTTP(StatisticsKeys.CounterKeys.httpGroupsParticipants,
            StatisticsKeys.CounterKeys.httpMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.httpErrors,
            StatisticsKeys.CounterKeys.httpGroupLinkedErrors),

    JMS_DESTINATION(StatisticsKeys.CounterKeys.jmsDestinationGroupsParticipants,
            StatisticsKeys.CounterKeys.jmsDestinationMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.jmsDestinationErrors,
            StatisticsKeys.CounterKeys.jmsDestinationGroupLinkedErrors),

    JMS_SOURCE(StatisticsKeys.CounterKeys.jmsSourceGroupsParticipants,
            StatisticsKeys.CounterKeys.jmsSourceMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.jmsSourceErrors,
            StatisticsKeys.CounterKeys.jmsSourceGroupLinkedErrors),

    /**
     * Like the router, this node kind has an error key but null for all three group-related keys.
     */
    PROGRAMMATIC_SOURCE(null, null,
            StatisticsKeys.CounterKeys.programmaticSourceErrors,
            null),

    RABBITMQ_DESTINATION(StatisticsKeys.CounterKeys.rabbitMqDestinationGroupsParticipants,
            StatisticsKeys.CounterKeys.rabbitMqDestinationMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.rabbitMqDestinationErrors,
            StatisticsKeys.CounterKeys.rabbitMqDestinationGroupLinkedErrors),

    RABBITMQ_SOURCE(StatisticsKeys.CounterKeys.rabbitMqSourceGroupsParticipants,
            StatisticsKeys.CounterKeys.rabbitMqSourceMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.rabbitMqSourceErrors,
            StatisticsKeys.CounterKeys.rabbitMqSourceGroupLinkedErrors),

    /**
     * Timer nodes carry only an error counter; the group slots stay null.
     */
    TIMER(null, null,
            StatisticsKeys.CounterKeys.timerErrors,
            null),

    SQL(StatisticsKeys.CounterKeys.sqlGroupsParticipants,
            StatisticsKeys.CounterKeys.sqlMaxGroupsParticipants,
            StatisticsKeys.CounterKeys.sqlErrors,
            StatisticsKeys.CounterKeys.sqlGroupLinkedErrors),

    /**
     * Translator nodes carry only an error counter; the group slots stay null.
     */
    TRANSLATOR(null, null,
            StatisticsKeys.CounterKeys.translatorErrors,
            null),

    /**
     * The semicolon closes the constant list; a new node kind must be added above it with all four
     * arguments in constructor order.
     */
    ;

    @Nullable
    private final String groupsParticipantsKey;
    @Nullable
    private final String groupsParticipantsMaxKey;
    /**
     * Not marked nullable because every constant passes a non-null CounterKeys error value.
     */
    private final String errorKey;
    @Nullable
    private final String groupErrorKey;

    /**
     * All four parameters are String, so the compiler cannot catch two swapped keys; keep the
     * order participants, max participants, errors, group-linked errors.
     */
    NodeBusinessStatisticsKeys(@Nullable String groupsParticipantsKey,
            @Nullable String groupsParticipantsMaxKey,
            String errorKey,
            @Nullable String groupErrorKey) {

        this.groupsParticipantsKey = groupsParticipantsKey;
        this.groupsParticipantsMaxKey = groupsParticipantsMaxKey;
        this.errorKey = errorKey;
        this.groupErrorKey = groupErrorKey;
    }

    /**
     * Возвращает ключ статистики участников групп для ноды.
     * 
     * @return ключ статистики или {@code null}
     */
    @Nullable
    public String getGroupsParticipantsKey() {
        // Returns null for CONTENT_BASED_ROUTER, PROGRAMMATIC_SOURCE, TIMER and TRANSLATOR.
        return groupsParticipantsKey;
    }

    /**
     * Возвращает ключ статистики максимального количества участников групп для ноды.
     * 
     * @return ключ статистики или {@code null}
     */
    @Nullable
    public String getGroupsParticipantsMaxKey() {
        // Null exactly when getGroupsParticipantsKey is null, since every constant sets or omits
        // both together.
        return groupsParticipantsMaxKey;
    }

    /**
     * Возвращает ключ статистики ошибок ноды.
     * 
     * @return ключ статистики
     */
    public String getErrorKey() {
        // Safe to use without a null check: each constant supplies its own "Nodes.<Kind>.Errors"
        // value.
        return errorKey;
    }

    /**
     * Возвращает ключ статистики ошибок ноды, связанных с группой.
     * 
     * @return ключ статистики или {@code null}
     */
    @Nullable
    public String getGroupErrorKey() {
        // Null for the same four node kinds that lack participant keys.
        return groupErrorKey;
    }

}
