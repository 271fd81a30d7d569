// Stand-in for the host's access control: grants the running code privileged access for a while.
package com.e1c.g5rt.appengine.core.accesscontrol.runtime;

public interface AccessControlService {

    AccessControlSession privileged();
}
