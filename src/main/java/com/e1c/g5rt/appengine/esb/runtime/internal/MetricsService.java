/*
 * Serves the metrics of one integration process: it reads a metric's measurements within a time
 * range and saves collected measurements for a period level. The constructor builds one
 * MetricTableStorage per metric in the scheme, keyed by metric name and pointed at the view
 * registered for the metric's id. Saving first deletes expired rows of the level in every table,
 * then inserts the new rows, each step in its own transaction.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5.treesql.execution.ITreeSqlExecutor;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IIntegrationProcessRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMetricInfoRtMetadata;
import com.e1c.g5rt.esb.api.metric.EsbMetricMeasurement;
import com.e1c.g5rt.esb.api.metric.MeasurementPeriod;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.threeten.bp.Instant;

public final class MetricsService
{

	private final TransactionManager transactionManager;
	private final Map<String, MetricTableStorage> tableByMetric;

	public MetricsService(
			TransactionManager transactionManager,
			ITreeSqlExecutor executor,
			IIntegrationProcessRtMetadata runtimeMetadata)
	{
		this.transactionManager = transactionManager;
		// Collectors.toMap throws IllegalStateException if two metrics share a name.
		this.tableByMetric = runtimeMetadata.scheme()
				.getMetrics()
				.values()
				.stream()
				.collect(Collectors
						.toMap(IMetricInfoRtMetadata::getName,
								mi -> new MetricTableStorage(
										executor,
										runtimeMetadata.metricsViews().get(mi.getId()),
										mi)));
	}

	/**
	 * Возвращает измерения определённой метрики.
	 */
	public List<EsbMetricMeasurement> getMeasurements(
			String metricName,
			Instant after,
			Instant before)
	{

		// An unknown metric name has no storage and no measurements.
		MetricTableStorage storage = this.tableByMetric.get(metricName);
		if (storage == null) {
			return Collections.emptyList();
		}
		// Rows come back sorted by instant and are converted one to one into EsbMetricMeasurement.
		return storage.selectMeasurements(after, before)
				.stream()
				.map(m -> new EsbMetricMeasurement(m.getMeasurementInstant(), m.getParameters(),
						m.getCounter(), m.getTotal(), m.getAverage()))
				.collect(Collectors.toList());
	}

	/**
	 * Удаляет измерения определённого уровня, время жизни которых истекло.
	 */
	private void deleteOldMeasurements(MeasurementPeriod period)
	{
		try (Transaction tx = this.transactionManager.beginTransaction()) {
			// Expiry runs on every metric's table in one transaction, whether or not new
			// measurements arrived for it.
			this.tableByMetric.values().forEach(t -> t.deleteExpired(period));
			tx.commit();
		}
	}

	/**
	 * Записывает измерения определённого уровня в таблицы соответствующих метрик.
	 */
	private void insertMeasurements(Map<String, Collection<MetricTableStorage.MetricData>> measurements,
			MeasurementPeriod period)
	{
		G5Preconditions.checkArgumentNotNull(measurements);
		try (Transaction tx = this.transactionManager.beginTransaction()) {
			// Every key must name a known metric. An unknown name makes get return null, and the
			// call throws NullPointerException before commit.
			measurements.forEach((k, v) -> this.tableByMetric.get(k)
					.insertMeasurements(v, period));
			tx.commit();
		}
	}

	/**
	 * Удаляет устаревшие измерения уровня и записывает новые измерения в таблицы метрик.
	 *
	 * @param measurements собранные данные для метрик в разрезе их названий
	 * @param period       уровень метрики
	 */
	public void saveMeasurements(Map<String, Collection<EsbMetricMeasurement>> measurements, MeasurementPeriod period)
	{
		// Deletion commits in its own transaction before insertion starts, so a failure while
		// inserting leaves the expired rows already removed.
		deleteOldMeasurements(period);
		insertMeasurements(
				measurements.entrySet().stream().collect(
						Collectors.toMap(Map.Entry::getKey, entry -> toMetricData(entry.getValue()))),
				period);
	}

	/**
	 * Copies each measurement into a MetricData, keeping the order of the input collection.
	 */
	private static Collection<MetricTableStorage.MetricData> toMetricData(Collection<EsbMetricMeasurement> meas)
	{
		List<MetricTableStorage.MetricData> data = new ArrayList<>(meas.size());
		for (EsbMetricMeasurement m : meas) {
			data.add(new MetricTableStorage.MetricData(m.getParametersValues(), m.getCounter(), m.getTotal(),
					m.getAverage(), m.getMeasurementInstant()));
		}
		return data;
	}
}
