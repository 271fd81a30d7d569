// Stand-in for the host's bus types: how a counter moves.
package com.e1c.g5rt.appengine.esb.common.types;

public enum ValueDynamics {
    GROWING,
    DECLINING,
    NOT_CHANGING
}
