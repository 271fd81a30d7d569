// Stand-in for the host's console: gives the statistics of one section of the console.
package com.e1c.g5rt.appengine.core.pult.rapi;

import java.math.BigDecimal;
import java.util.Map;

import org.threeten.bp.Instant;

public interface PultStatisticsProvider {

    PultStatisticsCategory getCategory();

    Map<String, BigDecimal> getStructureStatistics();

    Map<String, BigDecimal> getMessageStatistics(Instant statisticsStart, Instant statisticsEnd);
}
