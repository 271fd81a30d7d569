// Stand-in for the host's users: what the host knows of a user.
package com.e1c.g5rt.appengine.users.runtime;

import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;

public interface UserInfo {

    UserId getUserId();

    User getUser();

    String getName();
}
