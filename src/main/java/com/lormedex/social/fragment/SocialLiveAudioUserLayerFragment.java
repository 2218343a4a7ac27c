/*
 * Overlay for a viewer in an audio live room that shows the room background image and the current
 * uid line. newInstance stores the room id in the arguments, and initMembers reads it back to
 * build the presenter. The presenter then drives the view through showUid, showToast and
 * updateAudioBackground. initWidgets binds the views and draws the background once;
 * updateAudioBackground can be called again later. finishLive tells the presenter to leave the
 * room before it closes the host activity.
 */
package com.lormedex.social.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lormedex.feizao.live.LiveBaseVideoFragment;
import com.lormedex.social.contract.SocialLiveAudioUserLayerContract;
import com.lormedex.social.presenter.SocialLiveAudioUserLayerPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.live.room.state.RoomState;

import tv.guojiang.core.util.UiUtils;

public class SocialLiveAudioUserLayerFragment extends LiveBaseVideoFragment implements SocialLiveAudioUserLayerContract.View {
    private ImageView audioBgView;
    private SocialLiveAudioUserLayerContract.Presenter presenter;
    private String roomId;
    private TextView uidText;

    public static SocialLiveAudioUserLayerFragment newInstance(String roomId) {
        SocialLiveAudioUserLayerFragment fragment = new SocialLiveAudioUserLayerFragment();
        Bundle argument = new Bundle();
        argument.putString("EXTRA_RID", roomId);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void setPresenter(SocialLiveAudioUserLayerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // Falls back to an empty room id when the argument is missing. The presenter is built
        // right after this, so the arguments must already be in place, as newInstance ensures.
        this.roomId = getArguments().getString("EXTRA_RID", "");
        setPresenter(new SocialLiveAudioUserLayerPresenter(this, this.roomId, true));
    }

    @Override
    protected void initWidgets() {
        this.uidText = this.mRootView.findViewById(com.lormedex.social.R.id.tv_anchor_id);
        this.audioBgView = this.mRootView.findViewById(com.lormedex.social.R.id.ivAudioBg);
        updateAudioBackground();
    }

    @Override
    public void updateAudioBackground() {
        // The image URL comes from the shared user config. The placeholder is the default drawable
        // unless RoomState status equals 8, in which case the other drawable is used.
        String bgUrl = UserInfoConfig.getInstance().audioBg;
        int placeholderRes = com.lormedex.social.R.drawable.bg_live_duoren_ready;
        if (8 == RoomState.getInstance().status) {
            placeholderRes = com.lormedex.social.R.drawable.bg_live_duoren;
        }
        // The activity window's own background drawable is cleared before the image is loaded into
        // the view.
        if (this.mActivity.getWindow() != null) {
            this.mActivity.getWindow().setBackgroundDrawable(null);
        }
        RequestOptions options = new RequestOptions().placeholder(placeholderRes);
        final int finalPlaceholderRes = placeholderRes;
        Glide.with(this.mActivity).load(bgUrl).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                SocialLiveAudioUserLayerFragment.this.audioBgView.setImageResource(finalPlaceholderRes);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into audioBgView in the usual
                // way.
                return false;
            }
        }).into(this.audioBgView);
    }

    @Override
    public void showUid(String uid) {
        this.uidText.setText(UiUtils.formatString(com.lormedex.social.R.string.live_current_uid, new Object[]{uid}));
    }

    @Override
    public void showToast(String msg) {
        UiUtils.showToast(msg);
    }

    public void finishLive() {
        // The presenter exits the room first, and only then is the activity finished.
        this.presenter.exitRoom(false);
        this.mActivity.finish();
    }

    @Override
    protected int getLayoutRes() {
        return com.lormedex.social.R.layout.fragment_social_live_user_audio;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
