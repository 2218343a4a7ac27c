/*
 * A process-wide singleton flag; isLogin starts false and is not persisted.
 */
package com.gj.basemodule.login;

/**
 * Whether a user is signed in; a sign-in sets isLogin.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    public boolean isLogin;

    public static LoginManager getInstance() {
        return instance;
    }
}
