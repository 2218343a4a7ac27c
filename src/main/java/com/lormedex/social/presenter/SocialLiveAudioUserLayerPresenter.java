/*
 * Fetches the room once, from the constructor, and reports the result to the view: the uid always,
 * the notice only when it is non-empty, and a server refusal as a toast with its message. The
 * fetch is bound to the view's lifecycle owner and is disposed at ON_DESTROY. exitRoom sends a
 * leave for the roomId stored at construction.
 */
package com.lormedex.social.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.rx.BaseObserver;
import com.lormedex.feizao.live.api.SocialLiveRepository;
import com.lormedex.feizao.live.model.SocialLiveRoomInfo;
import com.lormedex.social.contract.SocialLiveAudioUserLayerContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.guojiang.core.network.exception.ApiException;

/**
 * Loads the room when created: its uid and its notice go to the view; leaves it on exitRoom.
 */
public class SocialLiveAudioUserLayerPresenter implements SocialLiveAudioUserLayerContract.Presenter {
    private final String roomId;

    public SocialLiveAudioUserLayerPresenter(final SocialLiveAudioUserLayerContract.View view, String roomId, boolean isAudioUser) {
        this.roomId = roomId;
        // The request starts inside the constructor, so the view must already supply its lifecycle
        // owner when this presenter is built.
        SocialLiveRepository.getInstance().getRoomInfo(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SocialLiveRoomInfo>() {
                    @Override
                    public void onSuccess(SocialLiveRoomInfo info) {
                        view.showUid(info.uid);
                        if (!TextUtils.isEmpty(info.notice)) {
                            view.showToast(info.notice);
                        }
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        view.showToast(e.getMessage());
                        return true;
                    }
                });
    }

    @Override
    public void exitRoom(boolean isHost) {
        // Subscribed with a bare BaseObserver and no lifecycle binding, so this request is not
        // disposed when the view is destroyed.
        SocialLiveRepository.getInstance().leaveRoom(roomId).subscribe(new BaseObserver<>());
    }
}
