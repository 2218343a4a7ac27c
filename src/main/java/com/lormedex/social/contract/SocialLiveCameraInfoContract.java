/*
 * View and presenter pair for the room's seats. The presenter holds the host and seat data and
 * performs follow, mic switching, kicking, ban and unban, keyed by mid and slot. The view redraws
 * seats, follow state, link success and the user card, and opens the anchor, ban and manage menus
 * when asked. isSelfHost answers whether the current user is the host.
 */
package com.lormedex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;

import java.util.List;

public interface SocialLiveCameraInfoContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showAnchorMenu(String mid, int slot);

        void showBanDialog(String uid, boolean isManager);

        void showManageDialog(String mid, boolean isManager);

        void refreshCameraInfos();

        void showHostNickname();

        void updateFollowState(boolean isFollow);

        void showLinkSuccess();

        void refreshUserCard(boolean isHot);

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void start();

        void followHost();

        SocialLiveAnchorCameraInfoBean getHostInfo();

        List<SocialLiveAnchorCameraInfoBean> getCameraInfos();

        boolean isMicOpen(String mid, int index);

        void switchMic(String mid, int slot, boolean isMicOn);

        void kickAnchor(String mid, int slot);

        void kickUser(String mid);

        void banUser(String mid);

        void unbanUser(String mid);

        boolean isSelfHost();
    }
}
