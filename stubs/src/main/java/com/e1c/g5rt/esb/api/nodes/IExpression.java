// Stand-in for the bus API: a node property given as an expression, evaluated per participant.
package com.e1c.g5rt.esb.api.nodes;

import java.util.Map;
import java.util.UUID;

public interface IExpression<T> {

    String getSourceExpression();

    boolean isConstantValue();

    boolean hasProcessParameter();

    T evaluate(Map<UUID, Object> participantsValuesCache);
}
