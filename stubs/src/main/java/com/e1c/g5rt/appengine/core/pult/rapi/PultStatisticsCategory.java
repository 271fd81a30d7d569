// Stand-in for the host's console: the sections of the console's statistics.
package com.e1c.g5rt.appengine.core.pult.rapi;

public enum PultStatisticsCategory {
    INTEGRATION_BUS
}
