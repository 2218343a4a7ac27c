/*
 * Presenter contract with one action: follow a broadcaster given its mid.
 */
package com.lormedex.social.contract;

public interface SocialLiveBroadcasterContract {

    interface Presenter {
        void followBroadcaster(String mid);
    }
}
