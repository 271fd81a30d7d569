// Stand-in for the host's runtime metadata: a node property given as a value or as an expression.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.appengine.core.mdd.model.collections.MdList;

public interface IDataBindingRtMetadata {

    boolean isExpression();

    /** The value of a binding that is not an expression. */
    Object getValue();

    /** The source text of an expression. */
    String getBinding();

    MdList<IExpressionPartRtMetadata> getExpression();
}
