// Stand-in for the bus API: a value source that takes the message's element name.
package com.e1c.g5rt.esb.api.metric.sources;

public final class ElementNameValueSource implements IValueSource {

    public static final ElementNameValueSource INSTANCE = new ElementNameValueSource();

    private ElementNameValueSource() {
    }
}
