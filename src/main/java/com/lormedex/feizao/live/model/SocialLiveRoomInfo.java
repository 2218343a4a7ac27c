/*
 * The parsed answer of SocialLiveRepository.getRoomInfo. host and seats use
 * SocialLiveAnchorCameraInfoBean, and admins and controlAdmins have the same types as the lists
 * LiveRoomManager keeps for the current room.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * A social room as the server gives it: its number (uid), status, notice, host and seats, and
 * whether the user follows the host, its admins and control admins, and its socket.
 */
public class SocialLiveRoomInfo {
    public String uid;
    public int status;
    public String notice;
    public boolean isFollow;
    public SocialLiveAnchorCameraInfoBean host;
    public List<SocialLiveAnchorCameraInfoBean> seats;
    public List<String> admins;
    public List<ControlAdmin> controlAdmins;
    public String socketUrl;
}
