/*
 * Maps rows of the processes table to ProcessRecord values and back through a TreeSQL executor.
 * getProcesses reads all rows into a map keyed by process name. It turns the nullable repeat count
 * into an Integer and the keeping duration from milliseconds into a Duration. insertProcess and
 * updateProcess do the reverse conversions, and deleteProcess and updateProcess select rows by the
 * Process column alone. The executor is the only shared state, so the methods need no fixed call
 * order.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import static com.e1c.g5.treesql.dsl.Expressions.namedParameter;
import static com.e1c.g5.treesql.dsl.QueryConstruct.columns;
import static com.e1c.g5.treesql.dsl.QueryConstruct.delete;
import static com.e1c.g5.treesql.dsl.QueryConstruct.field;
import static com.e1c.g5.treesql.dsl.QueryConstruct.fieldValue;
import static com.e1c.g5.treesql.dsl.QueryConstruct.from;
import static com.e1c.g5.treesql.dsl.QueryConstruct.insert;
import static com.e1c.g5.treesql.dsl.QueryConstruct.into;
import static com.e1c.g5.treesql.dsl.QueryConstruct.parameters;
import static com.e1c.g5.treesql.dsl.QueryConstruct.selectQuery;
import static com.e1c.g5.treesql.dsl.QueryConstruct.target;
import static com.e1c.g5.treesql.dsl.QueryConstruct.update;
import static com.e1c.g5.treesql.dsl.QueryConstruct.where;
import static com.e1c.g5.treesql.dsl.SelectList.select;

import com.e1c.annotations.Nullable;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.ast.statements.UpdateStatement;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5rt.appengine.core.runtime.api.RuntimeScope;
import com.e1c.g5rt.appengine.esb.common.ProcessesTableMetadata;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.Duration;

@RuntimeScope
public class EsbProcessesTableWrapper {
    private static final Logger log = LoggerFactory.getLogger(EsbProcessesTableWrapper.class);

    private final ITreeSqlExecutor executor;

    public EsbProcessesTableWrapper(ITreeSqlExecutor executor) {
        this.executor = executor;
    }

    /**
     * Each row becomes one ProcessRecord; if two rows shared a Process value, the one read later
     * would replace the earlier in the map. An empty table gives an empty map.
     */
    public Map<String, ProcessRecord> getProcesses() {
        Map<String, ProcessRecord> result = new HashMap<>();
        try (ITreeSqlRowSet queryResult = executor.executeQuery(selectQuery(
                select(field("Process"), field("Catalog"), field("Started"),
                        field("Params"), field("IsRegisterDelivery"), field("RepeatDeliveryMaxCount"),
                        field("UndeliveredMessageKeepingDuration")),
                from(ProcessesTableMetadata.INSTANCE.getTable())))) {
            for (ITreeSqlRow row : queryResult) {
                // The limit is read as nullable so that a null column stays null;
                // UndeliveredMessageKeepingDuration below is read with getNumber and is expected
                // to be present.
                BigDecimal repeatDeliveryMaxCount = row.getNumberOrNull("RepeatDeliveryMaxCount");
                // The arguments follow the constructor's order, with catalog before started.
                // Catalog and Params are both strings, so swapping them would still compile and
                // silently mix up the values.
                ProcessRecord proc = new ProcessRecord(
                        row.getString("Process"),
                        row.getStringOrNull("Catalog"),
                        row.getBoolean("Started"),
                        row.getStringOrNull("Params"),
                        row.getBoolean("IsRegisterDelivery"),
                        repeatDeliveryMaxCount != null ? repeatDeliveryMaxCount.intValue() : null,
                        Duration.ofMillis(row.getNumber("UndeliveredMessageKeepingDuration").longValue())
                );
                result.put(proc.getProcess(), proc);
            }
        }
        return result;
    }

    /**
     * Only the process name selects the row; the other fields of the record are ignored.
     */
    void deleteProcess(ProcessRecord processRecord) {
        G5Preconditions.checkArgumentNotNull(processRecord);

        DeleteStatement statement = delete(from(ProcessesTableMetadata.INSTANCE.getTable()), where(field("Process").eq(namedParameter("Process"))));
        int n = executor.executeDml(statement, HostParameterContainer.of("Process", processRecord.getProcess()));
        log.debug("Table {}: {} records deleted", "EsbProcesses", n);
    }

    /**
     * Writes all seven fields of the record as one new row; it is package-private like
     * deleteProcess.
     */
    void insertProcess(ProcessRecord processRecord) {
        G5Preconditions.checkArgumentNotNull(processRecord);

        InsertValuesStatement statement = insert(
                into(ProcessesTableMetadata.INSTANCE.getTable()),
                columns("Started", "Process", "Catalog",
                        "Params", "IsRegisterDelivery", "RepeatDeliveryMaxCount",
                        "UndeliveredMessageKeepingDuration"),
                parameters("Started", "Process", "Catalog",
                        "Params", "IsRegisterDelivery", "RepeatDeliveryMaxCount",
                        "UndeliveredMessageKeepingDuration")
        );
        // The repeat count is bound as a nullable Integer, and the duration is stored as
        // milliseconds. For example, Duration.ofMinutes(5) becomes 300000, which getProcesses
        // reads back as the same Duration.
        int n = executor.executeDml(statement, HostParameterContainer.of(
                "Started", processRecord.isStarted(),
                "Process", processRecord.getProcess(),
                "Catalog", processRecord.getCatalog(),
                "Params", processRecord.getParams(),
                "IsRegisterDelivery", processRecord.isRegisterDelivery(),
                "RepeatDeliveryMaxCount", processRecord.repeatDeliveryMaxCount,
                "UndeliveredMessageKeepingDuration", processRecord.undeliveredMessageKeepingDuration.toMillis()
        ));
        log.debug("Table {}: {} records inserted", "EsbProcesses", n);
    }

    /**
     * Overwrites every column except Process with the record's values, selecting the row by
     * Process. If no row has that name, n is zero and no row is added.
     */
    public void updateProcess(ProcessRecord processRecord) {
        G5Preconditions.checkArgumentNotNull(processRecord);

        UpdateStatement statement = update(
                target(ProcessesTableMetadata.INSTANCE.getTable()),
                QueryConstruct.set(
                        fieldValue("Catalog", processRecord.getCatalog()),
                        fieldValue("Started", processRecord.isStarted()),
                        fieldValue("Params", processRecord.getParams()),
                        fieldValue("IsRegisterDelivery", processRecord.isRegisterDelivery()),
                        fieldValue("RepeatDeliveryMaxCount", processRecord.getRepeatDeliveryMaxCount()),
                        fieldValue("UndeliveredMessageKeepingDuration", processRecord.getUndeliveredMessageKeepingDuration().toMillis())
                ),
                where(field("Process").eq(namedParameter("Process")))
        );
        int n = executor.executeDml(statement, HostParameterContainer.of("Process", processRecord.getProcess()));
        log.debug("Table {}: {} records updated", "EsbProcesses", n);
    }

    /**
     * Immutable snapshot of one row of the processes table, passed between getProcesses,
     * insertProcess, updateProcess and deleteProcess.
     */
    public static final class ProcessRecord {
        private final String process;
        private final boolean started;
        @Nullable
        private final String catalog;
        @Nullable
        private final String params;
        private final boolean registerDelivery;

        /**
         * Null when the table column is null, as read in getProcesses.
         */
        @Nullable
        private final Integer repeatDeliveryMaxCount;

        private final Duration undeliveredMessageKeepingDuration;

        public ProcessRecord(String process, @Nullable String catalog, boolean started, @Nullable String params, boolean registerDelivery,
                             Integer repeatDeliveryMaxCount,
                             Duration undeliveredMessageKeepingDuration) {
            // Process and the duration must be non-null. Catalog, params and
            // repeatDeliveryMaxCount may be null.
            G5Preconditions.checkArgumentNotNull(process);
            G5Preconditions.checkArgumentNotNull(undeliveredMessageKeepingDuration);

            this.catalog = catalog;
            this.process = process;
            this.started = started;
            this.params = params;
            this.registerDelivery = registerDelivery;
            this.repeatDeliveryMaxCount = repeatDeliveryMaxCount;
            this.undeliveredMessageKeepingDuration = undeliveredMessageKeepingDuration;
        }

        /**
         * Package-private like getCatalog, so only this package reads the key and the catalog
         * directly.
         */
        String getProcess() {
            return process;
        }

        public boolean isStarted() {
            return started;
        }

        @Nullable
        public String getParams() {
            return params;
        }

        @Nullable
        String getCatalog() {
            return catalog;
        }

        public boolean isRegisterDelivery() {
            return registerDelivery;
        }

        public Integer getRepeatDeliveryMaxCount() {
            return repeatDeliveryMaxCount;
        }

        public Duration getUndeliveredMessageKeepingDuration() {
            return undeliveredMessageKeepingDuration;
        }

        /**
         * Compares the same seven fields that hashCode mixes, so equal records give equal hashes.
         * Catalog and repeatDeliveryMaxCount go through Objects.equals because they may be null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ProcessRecord that = (ProcessRecord) o;
            if (started != that.started) return false;
            if (!process.equals(that.process)) return false;
            if (!params.equals(that.params)) return false;
            if (!Objects.equals(catalog, that.catalog)) return false;
            if (registerDelivery != that.registerDelivery) return false;
            if (!Objects.equals(repeatDeliveryMaxCount, that.repeatDeliveryMaxCount)) return false;
            return undeliveredMessageKeepingDuration.equals(that.undeliveredMessageKeepingDuration);
        }

        @Override
        public int hashCode() {
            // Folds the fields with the usual multiplier of 31 in a fixed order. A null catalog or
            // repeat count adds 0, and each boolean adds 1 or 0.
            int result = process.hashCode();
            result = 31 * result + (started ? 1 : 0);
            result = 31 * result + params.hashCode();
            result = 31 * result + (catalog != null ? catalog.hashCode() : 0);
            result = 31 * result + (registerDelivery ? 1 : 0);
            result = 31 * result + (repeatDeliveryMaxCount != null ? repeatDeliveryMaxCount.hashCode() : 0);
            result = 31 * result + (undeliveredMessageKeepingDuration.hashCode());
            return result;
        }
    }
}
