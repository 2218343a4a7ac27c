/*
 * onCreate publishes the ActivityConfig.EXTRA_RID room id through LiveCommonInfoBean and requests
 * the room info; nothing else happens until that request succeeds. showRoom then stores the room,
 * copies its status into the shared RoomState, and picks the host or viewer guide. It adds the
 * layer, seats, bottom strip and guide fragments in one transaction. It also hands the box layout
 * the host's mid and room id before a second request adds boxes. Being the host means the host's
 * mid equals the logged-in user's id.
 */
package com.lormedex.social;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.common.ActivityConfig;
import com.gj.basemodule.common.Routers;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.live.room.state.RoomState;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.ActivityStackManager;
import com.lormedex.feizao.live.api.LiveApi;
import com.lormedex.feizao.live.api.SocialLiveRepository;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.SocialLiveRoomInfo;
import com.lormedex.feizao.live.model.event.FinishSocialActivityEvent;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.ui.window.social.SocialFloatingManager;
import com.lormedex.social.fragment.SocialLiveAudioUserGuideFragment;
import com.lormedex.social.fragment.SocialLiveAudioUserLayerFragment;
import com.lormedex.social.fragment.SocialLiveCameraInfoBottomFragment;
import com.lormedex.social.fragment.SocialLiveCameraInfoFragment;
import com.lormedex.social.fragment.SocialLiveHostGuideFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * The social audio room of ActivityConfig.EXTRA_RID: its layer, host row and seats, bottom strip,
 * guide and boxes. Back floats it over the screen under it, else leaves it; FinishSocialActivityEvent
 * ends it.
 */
@Route(path = Routers.Social.SOCIAL_AUDIO_PLAY_ACTIVITY)
public class SocialAudioUserActivity extends BaseFragmentActivity {
    private String roomId;
    /**
     * Null until getRoomInfo succeeds; onBackPressed checks it before reaching isHost, which reads
     * it.
     */
    private SocialLiveRoomInfo room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_audio_user);
        roomId = getIntent().getStringExtra(ActivityConfig.EXTRA_RID);
        // Replaces the shared LiveCommonInfoBean with one for this room before any request is
        // made.
        LiveCommonInfoBean.setLiveCommonInfoBean(new LiveCommonInfoBean(roomId));
        SocialLiveRepository.getInstance().getRoomInfo(roomId).subscribe(new BaseObserver<SocialLiveRoomInfo>() {
            @Override
            public void onSuccess(SocialLiveRoomInfo info) {
                showRoom(info);
            }
        });
    }

    private void showRoom(SocialLiveRoomInfo info) {
        room = info;
        // Copied into the shared RoomState before any fragment is added below.
        RoomState.getInstance().status = info.status;
        boolean isHost = isHost();
        Fragment guide;
        if (isHost) {
            SocialLiveHostGuideFragment hostGuide = SocialLiveHostGuideFragment.newInstance();
            // Each guide removes only its own instance when it reports finishing; the other three
            // containers keep their fragments.
            hostGuide.setOnFinishListener(() -> getSupportFragmentManager().beginTransaction().remove(hostGuide).commit());
            guide = hostGuide;
        } else {
            SocialLiveAudioUserGuideFragment userGuide = SocialLiveAudioUserGuideFragment.newInstance();
            userGuide.setOnFinishListener(() -> getSupportFragmentManager().beginTransaction().remove(userGuide).commit());
            guide = userGuide;
        }
        // One transaction adds all four fragments together; commit is scheduled and runs after
        // showRoom returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_audio_layer, SocialLiveAudioUserLayerFragment.newInstance(roomId))
                .add(R.id.fl_camera_info, SocialLiveCameraInfoFragment.newInstance(roomId, isHost, true))
                .add(R.id.fl_bottom, SocialLiveCameraInfoBottomFragment.newInstance(roomId))
                .add(R.id.fl_guide, guide)
                .commit();
        LiveBoxLayout boxes = findViewById(R.id.live_box);
        // Set synchronously, before the extra-info request, so it is in place when that reply adds
        // boxes.
        boxes.setAnchorAndRoomId(info.host.mid, roomId);
        LiveApi.getInstance().getRoomExtraInfo(roomId).subscribe(new BaseObserver<LiveRoomExtraInfo>() {
            @Override
            public void onSuccess(LiveRoomExtraInfo extraInfo) {
                // Boxes come only from a successful reply; otherwise the room shows without them.
                boxes.addBoxes(extraInfo.boxList);
            }
        });
    }

    private boolean isHost() {
        // String.equals on the host's mid is case-sensitive and gives false for a null logged-in
        // id.
        return room.host.mid.equals(UserInfoConfig.getInstance().id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whenever this room comes to the front, any floating window is dismissed.
        SocialFloatingManager.getInstance().dismiss();
    }

    @Override
    public void onBackPressed() {
        SocialFloatingManager floating = SocialFloatingManager.getInstance();
        // Before the room has loaded there is nothing to float or finish, so back behaves
        // normally.
        if (room == null) {
            super.onBackPressed();
        } else if (floating.isFloatingEnabled() && ActivityStackManager.getInstance().getPreviousActivity(this) != null) {
            // A viewer is null to the floating manager, the host true.
            floating.prepare(room.host, isHost() ? Boolean.TRUE : null, roomId);
            // Runs after prepare has handed over the host, role and room id.
            floating.hideToFloating(this);
        } else {
            ((SocialLiveAudioUserLayerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_audio_layer)).finishLive();
        }
    }

    @Subscribe
    public void onFinishSocialActivity(FinishSocialActivityEvent event) {
        // The event carries no room id, so this screen finishes on any such event.
        finish();
    }
}
