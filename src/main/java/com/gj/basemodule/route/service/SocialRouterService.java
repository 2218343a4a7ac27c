/*
 * An ARouter provider, so callers reach the social module's implementation through the router.
 */
package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * What the social module does when its floating room is left or returned to.
 */
public interface SocialRouterService extends IProvider {
    void leaveRoom();

    void returnToRoom(boolean isHost);
}
