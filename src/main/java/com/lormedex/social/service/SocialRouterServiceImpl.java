/*
 * Social module service located through ARouter by the route path on the class; init does nothing.
 * leaveRoom sets the shared LiveCommonInfoBean to null, and returnToRoom dismisses the floating
 * window.
 */
package com.lormedex.social.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.common.Routers;
import com.gj.basemodule.route.service.SocialRouterService;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.ui.window.social.SocialFloatingManager;

/**
 * Leaving clears the room the user is in; returning takes the floating window away.
 */
@Route(path = Routers.Social.SOCIAL_ROUTE_SERVICE)
public class SocialRouterServiceImpl implements SocialRouterService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void leaveRoom() {
        LiveCommonInfoBean.setLiveCommonInfoBean(null);
    }

    @Override
    public void returnToRoom(boolean isHost) {
        SocialFloatingManager.getInstance().dismiss();
    }
}
