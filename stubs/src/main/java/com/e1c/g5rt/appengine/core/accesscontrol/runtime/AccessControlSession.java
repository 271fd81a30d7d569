// Stand-in for the host's access control: a period of privileged access, ended by close.
package com.e1c.g5rt.appengine.core.accesscontrol.runtime;

public interface AccessControlSession extends AutoCloseable {

    @Override
    void close();
}
