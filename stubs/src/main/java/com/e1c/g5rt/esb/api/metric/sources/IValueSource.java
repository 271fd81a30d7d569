// Stand-in for the bus API: where a metric value or a compared value comes from.
package com.e1c.g5rt.esb.api.metric.sources;

public interface IValueSource {
}
