// Stand-in for the host's bus metadata: what a variable of an expression refers to.
package com.e1c.g5rt.appengine.esb.common.binding;

public enum VariableType {
    PARAMETERS,
    PARTICIPANT
}
