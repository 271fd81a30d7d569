// Stand-in for the host's runtime metadata: a parameter of an integration process type.
package com.e1c.g5rt.appengine.esb.common.rtmetadata;

import com.e1c.g5rt.types.IG5Type;

public interface IParameterRtMetadata {

    String getName();

    IG5Type getType();

    Object getDefaultValue();
}
