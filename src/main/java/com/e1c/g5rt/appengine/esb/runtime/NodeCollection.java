package com.e1c.g5rt.appengine.esb.runtime;

/**
 * The runtime helper of a process environment: the process behind its scheme view.
 */
public final class NodeCollection {

    private final IntegrationProcessRuntime runtime;

    NodeCollection(IntegrationProcessRuntime runtime) {
        this.runtime = runtime;
    }
}
