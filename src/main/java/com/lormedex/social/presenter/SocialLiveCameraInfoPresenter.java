/*
 * Keeps the last fetched SocialLiveRoomInfo in room and answers the view's getters (host, seats,
 * mic state, host check) from it, so those need a successful load first. start registers with
 * EventBus, ties unregistering to ON_DESTROY and runs the first load. Every server action goes
 * through one request helper, and most reload the room on success so the view redraws from fresh
 * data; link and control requests arrive as EventBus events.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.google.gson.JsonObject;
import com.lormedex.feizao.live.api.SocialLiveRepository;
import com.lormedex.feizao.live.manager.LiveRoomManager;
import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.feizao.live.model.SocialLiveRoomInfo;
import com.lormedex.feizao.live.model.event.SocialLiveCameraIWantLinkEvent;
import com.lormedex.feizao.live.model.event.SocialSetControlEvent;
import com.lormedex.feizao.live.model.event.SocialUnSetControlEvent;
import com.lormedex.feizao.websocket.live.LiveWebSocketClient;
import com.lormedex.social.contract.SocialLiveBroadcasterContract;
import com.lormedex.social.contract.SocialLiveCameraInfoContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import io.reactivex.Observable;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.util.UiUtils;

/**
 * The host row and seats of a social room: loads them from the server, and links, follows,
 * switches mics, kicks, bans and sets control there, reloading the seats after each change.
 */
public class SocialLiveCameraInfoPresenter implements SocialLiveCameraInfoContract.Presenter, SocialLiveBroadcasterContract.Presenter {
    private final SocialLiveCameraInfoContract.View view;
    private final String roomId;
    /**
     * Null until the first load succeeds; load uses that null to connect the websocket only once,
     * and each later load replaces the whole object.
     */
    private SocialLiveRoomInfo room;

    public SocialLiveCameraInfoPresenter(SocialLiveCameraInfoContract.View view, String roomId, boolean isAudioUser) {
        this.view = view;
        this.roomId = roomId;
    }

    /**
     * Every request is bound to the view's lifecycle and disposed at ON_DESTROY, so an answer
     * arriving after that is not delivered.
     */
    private <T> void request(Observable<T> call, BaseObserver<T> observer) {
        call.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(observer);
    }

    /** An action on the server; then runs when it succeeds, a refusal shows its message. */
    private void request(String path, String mid, Integer slot, Boolean on, Runnable then) {
        // Null mid, slot or on are passed through as they are: kickUser sends only mid, onLink
        // only slot.
        request(SocialLiveRepository.getInstance().call(path, roomId, mid, slot, on), new BaseObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                then.run();
            }

            @Override
            protected boolean onApiError(ApiException e) {
                // A refusal shows a global toast and skips then, so nothing reloads after a failed
                // action.
                UiUtils.showToast(e.getMessage());
                return true;
            }
        });
    }

    @Override
    public void start() {
        // start is meant to run once, since EventBus rejects registering the same subscriber
        // twice; the observer below keeps the @Subscribe handlers live for the view's lifetime.
        EventBus.getDefault().register(this);
        view.getLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventBus.getDefault().unregister(this);
            }
        });
        load();
    }

    private void load() {
        request(SocialLiveRepository.getInstance().getRoomInfo(roomId), new BaseObserver<SocialLiveRoomInfo>() {
            @Override
            public void onSuccess(SocialLiveRoomInfo info) {
                // Only the first successful load connects the socket; reloads after actions keep
                // the existing connection.
                if (room == null) {
                    LiveWebSocketClient.getInstance().connect(info.socketUrl);
                }
                room = info;
                // Each load replaces the shared lists with the server's, which onSetControl and
                // onUnsetControl later edit in place.
                LiveRoomManager.getInstance().admins = info.admins;
                LiveRoomManager.getInstance().controlAdmins = info.controlAdmins;
                view.showHostNickname();
                view.refreshCameraInfos();
                view.updateFollowState(info.isFollow);
            }
        });
    }

    @Override
    public void followHost() {
        // Uses the host mid from the last load; on success only the follow state changes, with no
        // reload.
        request("/user/follow", room.host.mid, null, true, () -> view.updateFollowState(true));
    }

    @Override
    public void followBroadcaster(String mid) {
        request("/user/follow", mid, null, true, () -> view.refreshUserCard(false));
    }

    @Override
    public SocialLiveAnchorCameraInfoBean getHostInfo() {
        return room.host;
    }

    @Override
    public List<SocialLiveAnchorCameraInfoBean> getCameraInfos() {
        return room.seats;
    }

    @Override
    public boolean isMicOpen(String mid, int index) {
        return room.seats.get(index).isOpenVoice;
    }

    @Override
    public void switchMic(String mid, int slot, boolean isMicOn) {
        // Sends the opposite of the current state: with isMicOn true it asks for on=false, then
        // reloads the seats.
        request("/social/mic", mid, slot, !isMicOn, this::load);
    }

    @Override
    public void kickAnchor(String mid, int slot) {
        request("/social/kickSeat", mid, slot, null, this::load);
    }

    @Override
    public void kickUser(String mid) {
        request("/social/kick", mid, null, null, this::load);
    }

    @Override
    public void banUser(String mid) {
        request("/social/ban", mid, null, true, this::load);
    }

    @Override
    public void unbanUser(String mid) {
        request("/social/ban", mid, null, false, this::load);
    }

    @Override
    public boolean isSelfHost() {
        return UserInfoConfig.getInstance().id.equals(room.host.mid);
    }

    @Subscribe
    public void onLink(SocialLiveCameraIWantLinkEvent event) {
        // Links the current user to the event's slot with no mid, shows success, then reloads the
        // seats.
        request("/social/link", null, event.slot, null, () -> {
            view.showLinkSuccess();
            load();
        });
    }

    @Subscribe
    public void onSetControl(SocialSetControlEvent event) {
        request("/social/control", event.controlAdmin.uid, null, true, () -> {
            // Edits the shared list in place instead of reloading, so that list must be mutable.
            LiveRoomManager.getInstance().controlAdmins.add(event.controlAdmin);
            view.refreshUserCard(false);
        });
    }

    @Subscribe
    public void onUnsetControl(SocialUnSetControlEvent event) {
        request("/social/control", event.controlAdmin.uid, null, false, () -> {
            // Matches by uid, so every entry with that uid is removed, duplicates included.
            LiveRoomManager.getInstance().controlAdmins.removeIf(admin -> admin.uid.equals(event.controlAdmin.uid));
            view.refreshUserCard(false);
        });
    }
}
