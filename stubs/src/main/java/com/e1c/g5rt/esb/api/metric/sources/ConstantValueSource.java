// Stand-in for the bus API: a value source that gives a constant.
package com.e1c.g5rt.esb.api.metric.sources;

public class ConstantValueSource implements IValueSource {

    private final Object value;

    public ConstantValueSource(Object value) {
        this.value = value;
    }
}
