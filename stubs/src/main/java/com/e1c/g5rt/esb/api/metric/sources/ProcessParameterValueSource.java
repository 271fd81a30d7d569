// Stand-in for the bus API: a value source that takes a parameter of the process.
package com.e1c.g5rt.esb.api.metric.sources;

public class ProcessParameterValueSource implements IValueSource {

    private final String parameterName;

    public ProcessParameterValueSource(String parameterName) {
        this.parameterName = parameterName;
    }
}
