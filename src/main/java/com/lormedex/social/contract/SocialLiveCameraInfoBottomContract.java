/*
 * View and presenter pair for the bottom strip. The view shows a list of seat infos and a uid,
 * takes its presenter and exposes its LifecycleOwner. The presenter hears a seat tap through a
 * method with no arguments.
 */
package com.lormedex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;

import java.util.List;

public interface SocialLiveCameraInfoBottomContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showCameraInfos(List<SocialLiveAnchorCameraInfoBean> anchorCameraInfoBeans);

        void showUid(String uid);

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void onCameraItemClick();
    }
}
