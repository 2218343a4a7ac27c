/*
 * Immutable event carrying a nickname and mid, fixed at construction and never checked for null.
 */
package com.lormedex.feizao.live.model.event;

public class ChatToEvent {
    public final String nickname;
    public final String mid;

    public ChatToEvent(String nickname, String mid) {
        this.nickname = nickname;
        this.mid = mid;
    }
}
