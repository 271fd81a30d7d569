// Stand-in for the host's runtime metadata: a part of an expression: a constant or a variable.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.esb.common.binding.VariableType;

import java.util.UUID;

public interface IExpressionPartRtMetadata {

    @Nullable
    Object getConstantValue();

    VariableType getVariableType();

    String getVariableName();

    UUID getVariableId();
}
