// Stand-in for the host's users: finds users.
package com.e1c.g5rt.appengine.users.runtime;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.users.common.User;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserId;

import java.util.UUID;

public interface UserService {

    UserInfo getUserInfo(UUID userId, boolean withRoles);

    @Nullable
    User findUser(UserId userId);
}
