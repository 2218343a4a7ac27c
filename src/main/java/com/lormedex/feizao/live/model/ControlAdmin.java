/*
 * A plain record of one control admin, the element type of the controlAdmins lists in
 * SocialLiveRoomInfo and LiveRoomManager.
 */
package com.lormedex.feizao.live.model;

/**
 * A user the host has made control admin of the room.
 */
public class ControlAdmin {
    public String uid;
    public String nickname;
    public int type;
    public String headPic;

    public ControlAdmin(String uid, String nickname, int type, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.type = type;
        this.headPic = headPic;
    }
}
