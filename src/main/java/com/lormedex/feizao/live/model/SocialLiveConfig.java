/*
 * A process-wide static field that is null until something sets it.
 */
package com.lormedex.feizao.live.model;

/**
 * Settings of social rooms from the server; sLeaveRoomMsg asks a viewer who leaves, when set.
 */
public class SocialLiveConfig {
    public static String sLeaveRoomMsg;
}
