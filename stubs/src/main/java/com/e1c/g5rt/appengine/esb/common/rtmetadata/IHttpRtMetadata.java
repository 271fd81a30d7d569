// Stand-in for the host's runtime metadata: an HTTP node of an integration process scheme.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

public interface IHttpRtMetadata extends INodeRtMetadata {

    IDataBindingRtMetadata getUri();

    IDataBindingRtMetadata getUsername();

    IDataBindingRtMetadata getPassword();

    IDataBindingRtMetadata getMethod();

    IDataBindingRtMetadata getIgnoreResponseCode();

    String getOnPrepareRequest();

    @Override
    default void accept(INodeRtMetadataVisitor visitor) {
        visitor.visitHttp(this);
    }
}
