// Stand-in for the bus API: a value source that takes the message's file extension.
package com.e1c.g5rt.esb.api.metric.sources;

public final class FileExtensionValueSource implements IValueSource {

    public static final FileExtensionValueSource INSTANCE = new FileExtensionValueSource();

    private FileExtensionValueSource() {
    }
}
