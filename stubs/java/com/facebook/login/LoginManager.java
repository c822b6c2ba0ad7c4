// Stand-in for the Facebook SDK: sign-in is a service that cannot be reached here.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Signs out: there is no current token afterwards. */
    public void logOut() {
        // Clears no Profile here, unlike the SDK's logOut.
        AccessToken.setCurrentAccessToken(null);
    }
}
