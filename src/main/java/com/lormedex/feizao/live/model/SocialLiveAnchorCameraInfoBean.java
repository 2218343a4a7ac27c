/*
 * A parsed seat entry. The boxed fields stay null when the answer omits them, while the primitive
 * ones default to 0 or false, so only the boxed ones can tell missing from false.
 */
package com.lormedex.feizao.live.model;

/**
 * One seat of a social room (or its host): who sits there and the seat's state.
 */
public class SocialLiveAnchorCameraInfoBean {
    public String mid;
    public String nickname;
    public String headPic;
    public String modHeadPic;
    public int position;
    public int totalScore;
    public int totalRankType;
    public Boolean isPlaying;
    public Boolean disable;
    public Boolean isBoss;
    public Integer modSex;
    public boolean isOpenVoice;
    public boolean isTalking;
    public boolean isLock;
}
