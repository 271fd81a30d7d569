// Stand-in for the bus API: a value source that takes a parameter of the message.
package com.e1c.g5rt.esb.api.metric.sources;

public class MessageParameterValueSource implements IValueSource {

    private final String parameter;

    public MessageParameterValueSource(String parameter) {
        this.parameter = parameter;
    }
}
