// Stand-in for the host's G5 type system: a value that knows its own G5 type.
package com.e1c.g5rt.types.vals;

import com.e1c.g5rt.types.IG5Type;

public interface IG5TypeHolder {

    IG5Type getG5Type();
}
