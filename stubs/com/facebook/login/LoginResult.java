// Stand-in for the Facebook SDK (sign-in is not rebuilt): the permissions a login granted.
package com.facebook.login;

import java.util.HashSet;
import java.util.Set;

public class LoginResult {
    private final Set<String> grantedPermissions;

    LoginResult(Set<String> grantedPermissions) {
        this.grantedPermissions = grantedPermissions;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return new HashSet<>(grantedPermissions);
    }
}
