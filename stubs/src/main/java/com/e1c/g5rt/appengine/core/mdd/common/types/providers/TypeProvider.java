// Stand-in for the host's type registry: the types of the applied project, by kind.
package com.e1c.g5rt.appengine.core.mdd.common.types.providers;

import java.util.Set;

public interface TypeProvider {

    <T> Set<T> getTypes(Class<T> kind);
}
