// Stand-in for the host's applied objects: a readable stream of bytes seen by application code.
package com.e1c.g5rt.appliedobjects.stream.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public final class G5ReadableStream {

    private final InputStream in;

    private G5ReadableStream(InputStream in) {
        this.in = in;
    }

    public static G5ReadableStream wrap(InputStream in) {
        return new G5ReadableStream(in);
    }

    public InputStream openStream() {
        return in;
    }

    /** Copies the rest of the stream and gives the number of bytes copied. */
    public long copyTo(OutputStream out) {
        try {
            return in.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
