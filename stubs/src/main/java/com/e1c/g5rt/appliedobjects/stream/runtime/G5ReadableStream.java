// Stand-in for the host's applied objects: a readable stream of bytes seen by application code.
package com.e1c.g5rt.appliedobjects.stream.runtime;

public interface G5ReadableStream {
}
