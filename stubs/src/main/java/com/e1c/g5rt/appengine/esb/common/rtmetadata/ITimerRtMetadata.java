// Stand-in for the host's runtime metadata: a timer node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface ITimerRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getPeriod();

    IDataBindingRtMetadata getRepeatCount();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitTimer(this);
    }
}
