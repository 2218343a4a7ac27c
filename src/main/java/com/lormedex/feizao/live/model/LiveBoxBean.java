/*
 * The seconds left at queue-clock second t are leftTime - (t - addTime). For example, leftTime 300
 * at addTime 1000 leaves 60 at 1240.
 */
package com.lormedex.feizao.live.model;

/**
 * A treasure box: leftTime is the seconds until it can be claimed, addTime the queue clock's
 * second when that was last counted; type 1 is the year box.
 */
public class LiveBoxBean {
    public String boxId;
    public long addTime;
    public long leftTime;
    public int type;
}
