/*
 * The parsed answer of LiveApi.getRoomExtraInfo; boxList is null when the answer has no such
 * field.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * A room's extra state: its unclaimed boxes.
 */
public class LiveRoomExtraInfo {
    public List<LiveBoxBean> boxList;
}
