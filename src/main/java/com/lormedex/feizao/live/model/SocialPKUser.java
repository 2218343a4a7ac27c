/*
 * Plain data holder with public, mutable nickname, headPic and int score fields.
 */
package com.lormedex.feizao.live.model;

/**
 * A user's contribution to a PK.
 */
public class SocialPKUser {
    public String nickname;
    public int score;
    public String headPic;
}
