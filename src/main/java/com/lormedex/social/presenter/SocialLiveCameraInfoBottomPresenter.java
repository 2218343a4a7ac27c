/*
 * Fills a room's seat strip from a room fetch. The constructor runs the same fetch as a seat tap,
 * so the first load and every reload share one path, each pushing the seats and then the uid to
 * the view. Every fetch is tied to the view's lifecycle owner and disposed at ON_DESTROY.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.rx.BaseObserver;
import com.lormedex.feizao.live.api.SocialLiveRepository;
import com.lormedex.feizao.live.model.SocialLiveRoomInfo;
import com.lormedex.social.contract.SocialLiveCameraInfoBottomContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Loads the room's seats and uid into the strip when created, and again on a tap of a seat.
 */
public class SocialLiveCameraInfoBottomPresenter implements SocialLiveCameraInfoBottomContract.Presenter {
    private final SocialLiveCameraInfoBottomContract.View view;
    private final String roomId;

    public SocialLiveCameraInfoBottomPresenter(SocialLiveCameraInfoBottomContract.View view, String roomId, boolean isAudioUser) {
        this.view = view;
        this.roomId = roomId;
        // Called last in the constructor, so view and roomId must be stored first and the view
        // must already supply its lifecycle owner.
        onCameraItemClick();
    }

    @Override
    public void onCameraItemClick() {
        SocialLiveRepository.getInstance().getRoomInfo(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SocialLiveRoomInfo>() {
                    @Override
                    public void onSuccess(SocialLiveRoomInfo info) {
                        view.showCameraInfos(info.seats);
                        view.showUid(info.uid);
                    }
                });
    }
}
