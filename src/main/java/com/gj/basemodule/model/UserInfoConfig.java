/*
 * A process-wide mutable singleton. LiveApi.RoomRequest reads id each time a request is built, so
 * a request made before sign-in carries "0".
 */
package com.gj.basemodule.model;

/**
 * The signed-in user's profile. id is "0" while nobody is signed in.
 */
public class UserInfoConfig {
    private static final UserInfoConfig instance = new UserInfoConfig();
    public String id = "0";
    public int type;
    public boolean isControl;
    public String audioBg;

    public static UserInfoConfig getInstance() {
        return instance;
    }
}
