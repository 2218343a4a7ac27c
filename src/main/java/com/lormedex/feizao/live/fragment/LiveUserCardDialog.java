/*
 * Builds a room user card from a Builder. The constructor sets each control's visibility from the
 * Builder's flags, wires the clicks, and starts loading the user's name and follow state from the
 * server. isFollow is the only mutable state: it mirrors the server and drives the follow label.
 * Every call goes through SocialLiveRepository.call, so answers arrive on the main thread, where
 * views can be touched.
 */
package com.lormedex.feizao.live.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.google.gson.JsonObject;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.api.SocialLiveRepository;

/**
 * A user's card in a room: the user's info from the server and the controls the Builder's flags
 * allow. Follow switches on the server and stays open; the other controls close the card and call
 * their listener.
 */
public class LiveUserCardDialog extends BaseDialog {
    /**
     * Kept so refresh and switchFollow can still read the room, the user and the listeners after
     * construction.
     */
    private final Builder builder;
    private final TextView follow;
    /**
     * False until the first refresh answer arrives, so a follow tap before then sends on=true.
     */
    private boolean isFollow;

    public interface OnFollowListener {
        void onFollow(boolean isFollow);
    }

    public interface OnMicSwitchListener {
        void onMicSwitch(boolean isMicOn);
    }

    private LiveUserCardDialog(Activity activity, Builder builder) {
        super(activity, R.style.base_dialog);
        this.builder = builder;
        setContentView(R.layout.dialog_live_user_card);
        // other is true for every card except the viewer's own. manager needs both canManage and
        // isHost, so either flag alone opens nothing.
        boolean other = !builder.isSelf;
        boolean manager = builder.canManage && builder.isHost;
        findViewById(R.id.tv_card_admin).setVisibility(builder.isAdmin ? View.VISIBLE : View.GONE);
        follow = findViewById(R.id.tv_card_follow);
        follow.setVisibility(other ? View.VISIBLE : View.GONE);
        follow.setOnClickListener(v -> switchFollow());
        // Shown when canClickMic holds and either manager or isControl holds. For example,
        // canClickMic=true, canManage=true, isHost=false, isControl=false hides it. A tap passes
        // the stored isPlayMic to the listener.
        action(R.id.tv_card_mic, builder.canClickMic && (manager || builder.isControl),
                () -> builder.onMicSwitch.onMicSwitch(builder.isPlayMic));
        action(R.id.tv_card_chat_to, other, builder.onChatTo);
        action(R.id.tv_card_start_chat, other, builder.onStartChat);
        action(R.id.tv_card_report, other, builder.onReport);
        action(R.id.tv_card_follow_broadcaster, other && !builder.isHostCard, builder.onFollowBroadcaster);
        // isControlAdmin makes set and unset control exclusive. A manager sees set control on
        // another user who is not a control admin, and unset control when the card's user is one.
        action(R.id.tv_card_set_control, manager && other && !builder.isControlAdmin, builder.onSetControl);
        action(R.id.tv_card_unset_control, manager && builder.isControlAdmin, builder.onUnsetControl);
        // Profile is shown on every card, as long as its listener is set.
        action(R.id.tv_card_profile, true, builder.onOpenProfile);
        refresh(false);
    }

    private void action(int id, boolean visible, Runnable listener) {
        View control = findViewById(id);
        // A null listener hides the control even when the flags allow it, so a Builder without
        // that listener never offers the item.
        control.setVisibility(visible && listener != null ? View.VISIBLE : View.GONE);
        control.setOnClickListener(v -> {
            // The card is dismissed before the listener runs, so a listener that opens another
            // dialog or screen does so with this card already closing.
            dismiss();
            listener.run();
        });
    }

    /**
     * Reloads the user's info from the server.
     */
    public void refresh(boolean isHot) {
        SocialLiveRepository.getInstance().call("/user/info", builder.roomId, builder.mid, null, null)
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject info) {
                        ((TextView) findViewById(R.id.tv_card_nickname)).setText(info.get("nickname").getAsString());
                        isFollow = info.get("isFollow").getAsBoolean();
                        follow.setText(isFollow ? R.string.unfollow : R.string.follow);
                    }
                });
    }

    private void switchFollow() {
        // Sends the wanted new state, !isFollow, not a toggle. isFollow only changes on success,
        // so two quick taps both send the same value.
        SocialLiveRepository.getInstance().call("/user/follow", builder.roomId, builder.mid, null, !isFollow)
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Flipped locally on success instead of read from the answer, so the label
                        // and listener assume the server applied the requested state.
                        isFollow = !isFollow;
                        follow.setText(isFollow ? R.string.unfollow : R.string.follow);
                        // onFollow is optional; the Runnable listeners instead hide their item
                        // when they are null.
                        if (builder.onFollow != null) {
                            builder.onFollow.onFollow(isFollow);
                        }
                    }
                });
    }

    /**
     * Collects flags, all false by default, and listeners, with setters that return this for
     * chaining. The dialog keeps this Builder, so onFollow and onMicSwitch are read when they
     * fire, while the Runnable listeners are captured when the card is built.
     */
    public static class Builder {
        private final String mid;
        private final String roomId;
        private boolean canClickMic;
        private boolean canManage;
        private boolean isHost;
        private boolean isPlayMic;
        private boolean isControlAdmin;
        private boolean isControl;
        private boolean isHostCard;
        private boolean isAdmin;
        private boolean isSelf;
        private OnFollowListener onFollow;
        private OnMicSwitchListener onMicSwitch;
        private Runnable onChatTo;
        private Runnable onStartChat;
        private Runnable onReport;
        private Runnable onFollowBroadcaster;
        private Runnable onSetControl;
        private Runnable onUnsetControl;
        private Runnable onOpenProfile;

        /**
         * mid and roomId identify the card's user and room in every server call the card makes.
         */
        public Builder(String hostId, String mid, String roomId) {
            this.mid = mid;
            this.roomId = roomId;
        }

        public Builder setCanClickMic(boolean canClickMic) {
            this.canClickMic = canClickMic;
            return this;
        }

        /**
         * canManage and isHost open the mic and control items; isPlayMic is handed to the mic
         * listener; isControlAdmin picks unset over set control.
         */
        public Builder setPermissions(boolean canManage, boolean isHost, boolean isPlayMic, boolean isControlAdmin) {
            this.canManage = canManage;
            this.isHost = isHost;
            this.isPlayMic = isPlayMic;
            this.isControlAdmin = isControlAdmin;
            return this;
        }

        /** Control admins may switch mics too. */
        public Builder setIsControl(boolean isControl) {
            this.isControl = isControl;
            return this;
        }

        /** The card shows no user type. */
        public Builder setUserType(String userType) {
            return this;
        }

        /** isHostCard: the card is the room host's, who is not followed as a broadcaster. */
        public Builder setSource(String source, boolean isHostCard) {
            this.isHostCard = isHostCard;
            return this;
        }

        public Builder setIsAdmin(boolean isAdmin) {
            this.isAdmin = isAdmin;
            return this;
        }

        /** The card is the viewer's own: no follow, chat or report. */
        public Builder setIsSelf(boolean isSelf) {
            this.isSelf = isSelf;
            return this;
        }

        public Builder setOnFollowListener(OnFollowListener listener) {
            onFollow = listener;
            return this;
        }

        public Builder setOnChatToListener(Runnable listener) {
            onChatTo = listener;
            return this;
        }

        public Builder setOnStartChatListener(Runnable listener) {
            onStartChat = listener;
            return this;
        }

        public Builder setOnMicSwitchListener(OnMicSwitchListener listener) {
            onMicSwitch = listener;
            return this;
        }

        public Builder setOnReportListener(Runnable listener) {
            onReport = listener;
            return this;
        }

        public Builder setOnFollowBroadcasterListener(Runnable listener) {
            onFollowBroadcaster = listener;
            return this;
        }

        public Builder setOnSetControlListener(Runnable listener) {
            onSetControl = listener;
            return this;
        }

        public Builder setOnUnsetControlListener(Runnable listener) {
            onUnsetControl = listener;
            return this;
        }

        public Builder setOnOpenProfileListener(Runnable listener) {
            onOpenProfile = listener;
            return this;
        }

        /**
         * Creates the dialog without showing it; the caller must call show. The refresh request is
         * already sent during construction.
         */
        public LiveUserCardDialog build(Activity activity) {
            return new LiveUserCardDialog(activity, this);
        }
    }
}
