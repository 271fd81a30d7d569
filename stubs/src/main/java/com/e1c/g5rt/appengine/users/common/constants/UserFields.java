// Stand-in for the host's users: the names of the fields of a user.
package com.e1c.g5rt.appengine.users.common.constants;

public final class UserFields {

    public static final String ID = "Id";
    public static final String VERSION_ID = "VersionId";

    private UserFields() {
    }
}
