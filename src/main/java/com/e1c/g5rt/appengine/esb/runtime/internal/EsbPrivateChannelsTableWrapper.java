/*
 * Reads, removes and adds rows of the private channels table through a TreeSQL executor, turning
 * rows into PrivateChannelDescription values and back. getChannelsByProcess loads the whole table
 * and groups it by process. deleteChannel, deleteByProcess and insertChannel each build one
 * statement against the same table and bind their values by parameter name. The injected executor
 * is the only state held, so calls need no particular order. Each write logs at debug level how
 * many rows it touched.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import static com.e1c.g5.treesql.dsl.Expressions.namedParameter;
import static com.e1c.g5.treesql.dsl.QueryConstruct.columns;
import static com.e1c.g5.treesql.dsl.QueryConstruct.delete;
import static com.e1c.g5.treesql.dsl.QueryConstruct.field;
import static com.e1c.g5.treesql.dsl.QueryConstruct.from;
import static com.e1c.g5.treesql.dsl.QueryConstruct.insert;
import static com.e1c.g5.treesql.dsl.QueryConstruct.into;
import static com.e1c.g5.treesql.dsl.QueryConstruct.parameters;
import static com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery;
import static com.e1c.g5.treesql.dsl.QueryConstruct.where;
import static com.e1c.g5.treesql.dsl.SelectList.select;

import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeScope;
import com.e1c.g5rt.appengine.esb.common.PrivateChannelsTableMetadata;
import com.e1c.g5rt.esb.api.PrivateChannelDescription;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RuntimeScope
public class EsbPrivateChannelsTableWrapper {
    private static final Logger log = LoggerFactory.getLogger(EsbPrivateChannelsTableWrapper.class);

    private final ITreeSqlExecutor executor;

    @Inject
    public EsbPrivateChannelsTableWrapper(ITreeSqlExecutor executor) {
        this.executor = executor;
    }

    /**
     * Loads every row in a single query and groups the channels by their Process column; an empty
     * table gives an empty map, not null.
     */
    public Map<String, Set<PrivateChannelDescription>> getChannelsByProcess() {
        Map<String, Set<PrivateChannelDescription>> result = new HashMap<>();
        // The try-with-resources block closes the row set even if building a description throws
        // partway through the loop.
        try (ITreeSqlRowSet queryResult = executor.executeQuery(selectQuery(select(field("Process"), field("ChannelName"), field("ChannelId")), from(PrivateChannelsTableMetadata.INSTANCE.getTable())))) {
            for (ITreeSqlRow row : queryResult) {
                PrivateChannelDescription channel = new PrivateChannelDescription(
                        row.getUuid("ChannelId"),
                        row.getString("ChannelName"),
                        row.getString("Process")
                );
                // The set is created only for the first row of a process, and later rows of that
                // process are added to it; e.g. rows (P1,a), (P1,b), (P2,c) give P1 mapped to
                // {a,b} and P2 mapped to {c}.
                result.putIfAbsent(row.getString("Process"), new HashSet<>());
                result.get(row.getString("Process")).add(channel);
            }
        }
        return result;
    }

    /**
     * Removes rows whose id and process both match the channel; the channel name plays no part in
     * the match, so a row with the same id under another process stays.
     */
    public void deleteChannel(PrivateChannelDescription channel) {
        G5Preconditions.checkArgumentNotNull(channel);

        DeleteStatement statement = delete(
                from(PrivateChannelsTableMetadata.INSTANCE.getTable()),
                where(field("ChannelId").eq(namedParameter("ChannelId")).and(field("Process").eq(namedParameter("Process"))))
        );
        // n is the number of removed rows, and it is zero when nothing matched.
        int n = executor.executeDml(statement, HostParameterContainer.of(
                "ChannelId", channel.getChannelId(),
                "Process", channel.getProcessTypeId()));
        log.debug("Table {}: {} records deleted", "EsbPrivateChannels", n);
    }

    /**
     * Removes every channel of one process in a single statement; it is package-private, so only
     * code in this package can call it.
     */
    void deleteByProcess(String process) {
        G5Preconditions.checkArgumentNotNull(process);

        DeleteStatement statement = delete(
                from(PrivateChannelsTableMetadata.INSTANCE.getTable()),
                where(field("Process").eq(namedParameter("Process")))
        );
        int n = executor.executeDml(statement, HostParameterContainer.of("Process", process));
        log.debug("Table {}: {} records deleted", "EsbPrivateChannels", n);
    }

    public void insertChannel(PrivateChannelDescription channel) {
        G5Preconditions.checkArgumentNotNull(channel);

        // The columns and parameters lists name the same three values, and each parameter name
        // must also appear as a key in the container below, or its value is not bound.
        InsertValuesStatement statement = insert(
                into(PrivateChannelsTableMetadata.INSTANCE.getTable()),
                columns("Process", "ChannelId", "ChannelName"),
                parameters("Process", "ChannelId", "ChannelName"));
        int n = executor.executeDml(statement, HostParameterContainer.of(
                "Process", channel.getProcessTypeId(),
                "ChannelId", channel.getChannelId(),
                "ChannelName", channel.getChannelName()));
        log.debug("Table {}: {} records inserted", "EsbPrivateChannels", n);
    }
}
