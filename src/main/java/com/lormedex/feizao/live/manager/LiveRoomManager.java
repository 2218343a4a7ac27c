/*
 * A process-wide singleton holding the current room's lists, which other code fills or replaces
 * directly. isAdmin is an exact contains test on the mid strings, so an empty list makes nobody an
 * admin.
 */
package com.lormedex.feizao.live.manager;

import com.lormedex.feizao.live.model.ControlAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * The admins and control admins of the room the user is in.
 */
public class LiveRoomManager {
    private static final LiveRoomManager instance = new LiveRoomManager();
    public List<String> admins = new ArrayList<>();
    public List<ControlAdmin> controlAdmins = new ArrayList<>();

    public static LiveRoomManager getInstance() {
        return instance;
    }

    public boolean isAdmin(String mid) {
        return admins.contains(mid);
    }
}
