// Stand-in for the host's services: the application's clock.
package com.e1c.g5rt.appengine.core.commons;

import org.threeten.bp.Clock;

public interface ClockProvider {

    Clock getClock();
}
