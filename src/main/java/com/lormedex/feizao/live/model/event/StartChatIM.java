/*
 * Immutable event carrying one user's nickname, mid and headPic, all set once in the constructor
 * and unchecked.
 */
package com.lormedex.feizao.live.model.event;

public class StartChatIM {
    public final String nickname;
    public final String mid;
    public final String headPic;

    public StartChatIM(String nickname, String mid, String headPic) {
        this.nickname = nickname;
        this.mid = mid;
        this.headPic = headPic;
    }
}
