/*
 * Stores the measurements of one metric in a table with one column per metric parameter, followed
 * by five fixed columns, and reads, deletes and inserts them through a TreeSql executor. The
 * constructor fixes the table name from the view name and the parameter order from the metric
 * info. Each query builds its column list as parameter columns followed by the standard ones. Rows
 * are tagged with the period's order in the Frequency column, which insertion sets and expiry
 * deletion filters on.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5.datalayer.misc.LongName;
import com.e1c.g5.datalayer.types.misc.LongNameUtil;
import com.e1c.g5.treesql.ast.expressions.check.BetweenExpression;
import com.e1c.g5.treesql.ast.statements.DeleteStatement;
import com.e1c.g5.treesql.ast.statements.InsertValuesStatement;
import com.e1c.g5.treesql.dsl.Expressions;
import com.e1c.g5.treesql.dsl.HostParameterContainer;
import com.e1c.g5.treesql.dsl.QueryConstruct;
import com.e1c.g5.treesql.dsl.SelectList;
import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5.treesql.execution.ITreeSqlRow;
import com.e1c.g5.treesql.execution.ITreeSqlRowSet;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricInfoRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricParameterInfoRtMetadata;
import com.e1c.g5rt.esb.api.metric.MeasurementPeriod;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.google.common.base.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.Instant;

public final class MetricTableStorage
{

	/**
	 * Fixed columns of every metric table, appended after the parameter columns in both the select
	 * and insert lists. Frequency is written on insert and used to filter deletes, but
	 * selectMeasurements does not put it into MetricData.
	 */
	private static final List<String> STANDARD_COLUMNS = List.of(
			"Counter",
			"Total",
			"Average",
			"MeasurementInstant",
			"Frequency");

	/**
	 * Names of the host parameters bound to the lower and upper instant bounds. BEFORE is also
	 * reused as the cut-off in deleteExpired.
	 */
	private static final String AFTER_PARAMETER = "after";
	private static final String BEFORE_PARAMETER = "before";

	private static final Logger logger = LoggerFactory.getLogger(MetricTableStorage.class);

	private final ITreeSqlExecutor executor;
	private final LongName tableName;
	private final List<String> parameterNames;

	public MetricTableStorage(ITreeSqlExecutor executor, QName viewName, IMetricInfoRtMetadata metricInfo)
	{
		this.executor = executor;
		this.tableName = LongNameUtil.fromQName(viewName);
		this.parameterNames = metricInfo.getParameterInfos()
				.stream8()
				.map(IMetricParameterInfoRtMetadata::getName)
				.collect(Collectors.toList());
	}

	/**
	 * Возвращает данные для определённой метрики.
	 *
	 * @param after  нижняя граница периода получения метрик
	 * @param before верхняя граница периода получения метрик
	 *
	 * @return данные по метрикам, упорядоченные по моменту измерения
	 */
	List<MetricData> selectMeasurements(Instant after, Instant before)
	{
		// In SQL, BETWEEN includes both bounds, so rows measured exactly at after or before are
		// returned. No Frequency condition is added, so rows of every period level within the
		// range come back together.
		BetweenExpression where = Expressions.between(QueryConstruct.field("MeasurementInstant"),
				Expressions.namedParameter(AFTER_PARAMETER), Expressions.namedParameter(BEFORE_PARAMETER));
		List<String> selectColumns = new ArrayList<>(parameterNames);
		selectColumns.addAll(STANDARD_COLUMNS);

		// Results are sorted ascending by MeasurementInstant. The row set is closed by
		// try-with-resources once the list is built, so every row is copied into MetricData before
		// returning.
		try (ITreeSqlRowSet measurements = this.executor.executeQuery(
				QueryConstruct.selectQuery(
						SelectList.select(selectColumns.stream()
								.map(QueryConstruct::field)
								.collect(java.util.stream.Collectors.toList())),
						QueryConstruct.from(tableName))
						.orderBy(QueryConstruct.field("MeasurementInstant").asc())
						.where(where),
				HostParameterContainer.of(AFTER_PARAMETER, after, BEFORE_PARAMETER, before))) {
			List<MetricData> result = new ArrayList<>();
			for (ITreeSqlRow row : measurements) {
				Map<String, String> params = new HashMap<>(this.parameterNames.size());
				for (String parameterName : this.parameterNames) {
					// Parameter values are read back as strings; a parameter the row holds no value for is
					// left out, so the measurement lacks it as it did when it was reported.
					String value = row.getStringOrNull(parameterName);
					if (value != null) {
						params.put(parameterName, value);
					}
				}
				result.add(new MetricData(
						params,
						row.getNumber("Counter"),
						row.getNumber("Total"),
						row.getNumber("Average"),
						row.getInstant("MeasurementInstant")));
			}
			return result;
		}
	}

	/**
	 * Удаляет все измерения заданного уровня, старее чем {@link MeasurementPeriod#getLifeTime()}.
	 */
	void deleteExpired(MeasurementPeriod period)
	{
		// Example: a lifetime of one hour gives a boundary one hour before now. Rows with this
		// period's Frequency measured at or before that boundary are removed, and rows of other
		// periods are untouched.
		Instant boundary = Instant.now().minus(period.getLifeTime());
		DeleteStatement delete = QueryConstruct.delete(
				QueryConstruct.from(this.tableName),
				QueryConstruct.where(
						QueryConstruct.field("Frequency")
								.eq(Expressions.namedParameter("Frequency"))
								.and(QueryConstruct.field("MeasurementInstant")
										.ltOrEq(Expressions.namedParameter(BEFORE_PARAMETER)))));

		int rowCount = this.executor.executeDml(delete, HostParameterContainer.of("Frequency", period.getOrder(),
				BEFORE_PARAMETER, boundary));
		logger.trace("Table {}: {} records deleted", tableName, rowCount);
	}

	void insertMeasurements(Collection<MetricData> measurements, MeasurementPeriod period)
	{
		G5Preconditions.checkArgumentNotNull(measurements);

		// Each column is bound to a named parameter of the same name, and the loop below puts a
		// value under every column name for each row.
		List<String> columns = new ArrayList<>(parameterNames);
		columns.addAll(STANDARD_COLUMNS);
		InsertValuesStatement insert = QueryConstruct.insert(QueryConstruct.into(this.tableName),
				QueryConstruct.columns(columns.toArray(new String[0])),
				QueryConstruct.parameters(columns));
		List<HostParameterContainer> parametersList = new ArrayList<>(measurements.size());
		for (MetricData measurement : measurements) {
			Map<String, Object> values = new HashMap<>();
			for (String parameterName : this.parameterNames) {
				// A parameter missing from the measurement's map is put as null, which HashMap
				// accepts. Reading it back with getStringOrNull then leaves it out again.
				values.put(parameterName, measurement.parameters.get(parameterName));
			}
			values.put("Counter", measurement.counter);
			values.put("Total", measurement.total);
			values.put("Average", measurement.average);
			values.put("MeasurementInstant", measurement.measurementInstant);
			// Frequency holds the period's order as a BigDecimal, the value deleteExpired compares
			// against to remove only this level's rows.
			values.put("Frequency", BigDecimal.valueOf(period.getOrder()));
			parametersList.add(new HostParameterContainer(values));
		}
		// All rows go in one batch of the single insert statement, with one parameter container
		// per measurement.
		this.executor.executeDmlBatch(insert, parametersList);
		logger.trace("Table {}: records inserted", tableName);
	}

	/**
	 * Данные метрики на определённый момент.
	 */
	static final class MetricData
			implements Comparable
	{
		/**
		 * Параметры метрики, ключ - название параметра.
		 */
		private final Map<String, String> parameters;
		private final BigDecimal counter;
		private final BigDecimal total;
		private final BigDecimal average;
		private final Instant measurementInstant;

		public MetricData(Map<String, String> parameters, BigDecimal counter, BigDecimal total,
				BigDecimal average,
				Instant measurementInstant)
		{
			this.parameters = parameters;
			this.counter = counter;
			this.total = total;
			this.average = average;
			this.measurementInstant = measurementInstant;
		}

		public Map<String, String> getParameters()
		{
			return parameters;
		}

		public BigDecimal getCounter()
		{
			return counter;
		}

		public BigDecimal getTotal()
		{
			return total;
		}

		public BigDecimal getAverage()
		{
			return average;
		}

		public Instant getMeasurementInstant()
		{
			return measurementInstant;
		}

		/**
		 * Compares all five fields with Guava's null-safe equality. BigDecimal equality includes
		 * scale, so a counter of 1.0 and one of 1.00 make two measurements unequal.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			MetricData that = (MetricData) o;
			return Objects.equal(parameters, that.parameters) &&
					Objects.equal(counter, that.counter) &&
					Objects.equal(total, that.total) &&
					Objects.equal(average, that.average) &&
					Objects.equal(measurementInstant, that.measurementInstant);
		}

		@Override
		public int hashCode()
		{
			return Objects.hashCode(parameters, counter, total, average, measurementInstant);
		}

		@Override
		public String toString()
		{
			return "MetricData{" +
					"parameters=" + parameters +
					", counter=" + counter +
					", total=" + total +
					", average=" + average +
					", measurementInstant=" + measurementInstant +
					'}';
		}

		/**
		 * Orders only by measurement instant, so two measurements at the same instant compare as 0
		 * even when equals returns false; a sorted set would keep only one of them.
		 */
		public int compareByInstant(@NotNull MetricData metricData)
		{
			return this.measurementInstant.compareTo(metricData.measurementInstant);
		}

		@Override
		public int compareTo(@NotNull Object o)
		{
			// Comparable is raw, so the argument is cast, and comparing with anything other than
			// MetricData throws ClassCastException.
			return compareByInstant((MetricData) o);
		}
	}
}
