// Stand-in for the host's users: a user entity as saved or deleted; what the host knows of the user.
package com.e1c.g5rt.appengine.users.runtime;

public interface UserEntity extends UserInfo {
}
