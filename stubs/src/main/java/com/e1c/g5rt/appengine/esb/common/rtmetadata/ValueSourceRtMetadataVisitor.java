// Stand-in for the host's runtime metadata: a visitor over the kinds of value sources.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.esb.api.metric.sources.IValueSource;

public interface ValueSourceRtMetadataVisitor {

    IValueSource mapElementName(IElementNameValueSourceRtMetadata rtMetadata);

    IValueSource mapMessageParameter(IMessageParameterValueSourceRtMetadata rtMetadata);

    IValueSource mapProcessParameter(IProcessParameterValueSourceRtMetadata rtMetadata);

    IValueSource mapConstant(IConstantValueSourceRtMetadata rtMetadata);

    IValueSource mapFileExtension(IFileExtensionValueSourceRtMetadata rtMetadata);
}
