/*
 * Main camera-slot view of a social live room: a host row plus a list of anchor slots, from which
 * the user card, mic, kick and ban dialogs open. The host and audio-user flags come from the
 * arguments. createPresenter and registerItemBinders are protected hooks that a subclass can
 * override to change the presenter or the row types. Taps on list rows and on the host row either
 * post events on the default EventBus (gift panel, link request, chat, control) or call the
 * presenter (follow, mic, kick, ban). The presenter drives the view back through
 * refreshCameraInfos, showHostNickname, updateFollowState, refreshUserCard and showAnchorMenu.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.android.util.ReportUtils;
import com.lormedex.feizao.live.fragment.LiveUserCardDialog;
import com.lormedex.feizao.live.manager.LiveRoomManager;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.feizao.live.model.event.ChatToEvent;
import com.lormedex.feizao.live.model.event.ShowGiftPanelEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraIWantLinkEvent;
import com.lormedex.feizao.live.model.event.SocialSetControlEvent;
import com.lormedex.feizao.live.model.event.SocialUnSetControlEvent;
import com.lormedex.feizao.live.model.event.StartChatIM;
import com.lormedex.feizao.live.ui.LiveManagePopupWindow;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.ui.ActionSheetDialog;
import com.lormedex.feizao.ui.ConfirmDialog;
import com.lormedex.feizao.websocket.live.LiveWebSocketClient;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialLiveBroadcasterContract;
import com.lormedex.social.contract.SocialLiveCameraInfoContract;
import com.lormedex.social.itembinder.SocialLiveAnchorCameraInfoItemBinder;
import com.lormedex.social.presenter.SocialLiveCameraInfoPresenter;
import com.gj.basemodule.config.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.log.core.LogUtil;

import java.util.Iterator;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.guojiang.core.util.UiUtils;

public class SocialLiveCameraInfoFragment extends BaseSocialLiveUserFragment implements SocialLiveCameraInfoContract.View {
    /**
     * Protected so that subclasses overriding registerItemBinders work with the same adapter.
     */
    protected MultiTypeAdapter adapter;
    /**
     * Taken from the "EXTRA_USER" argument and passed to createPresenter.
     */
    protected boolean isAudioUser;
    /**
     * banDialog and manageDialog are each created on first use and reused afterwards. Every show
     * call installs a fresh click listener bound to the current user id.
     */
    private LiveManagePopupWindow banDialog;
    /**
     * Holds the last user card shown, so refreshUserCard can update it while it is still on
     * screen.
     */
    private LiveUserCardDialog cardDialog;
    private SocialLiveCameraInfoContract.Presenter presenter;
    ImageView followHostIcon;
    TextView hostNickname;
    RelativeLayout hostLayout;
    /**
     * Set from "extra_host". It gates the control-admin lookup in showUserCard and suppresses
     * follow-icon changes in updateFollowState.
     */
    private boolean isHost;
    private LiveManagePopupWindow manageDialog;
    RecyclerView videoList;

    /**
     * The values are stored under "EXTRA_RID", "extra_host" and "EXTRA_USER". onCreate reads the
     * two flags back from getArguments, so the fragment has to be created through this method.
     */
    public static SocialLiveCameraInfoFragment newInstance(String roomId, boolean isHost, boolean isAudioUser) {
        SocialLiveCameraInfoFragment socialLiveCameraInfoFragment = new SocialLiveCameraInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", roomId);
        bundle.putBoolean("extra_host", isHost);
        bundle.putBoolean("EXTRA_USER", isAudioUser);
        socialLiveCameraInfoFragment.setArguments(bundle);
        return socialLiveCameraInfoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both flags are read before delegating to super.onCreate, so they are set for any setup
        // the base class runs from there.
        this.isHost = getArguments().getBoolean("extra_host");
        this.isAudioUser = getArguments().getBoolean("EXTRA_USER");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        setPresenter(createPresenter(this.isAudioUser));
    }

    /**
     * Overridable hook. The default presenter receives this view, the room id and the audio-user
     * flag.
     */
    protected SocialLiveCameraInfoContract.Presenter createPresenter(boolean isAudioUser) {
        return new SocialLiveCameraInfoPresenter(this, this.mRoomId, isAudioUser);
    }

    @Override
    protected void initWidgets() {
        this.videoList = this.mRootView.findViewById(R.id.recycler_video_views);
        this.hostLayout = this.mRootView.findViewById(R.id.rl_host);
        this.hostNickname = this.mRootView.findViewById(R.id.tv_host_nickname);
        this.followHostIcon = this.mRootView.findViewById(R.id.iv_follow_host);
        this.adapter = new MultiTypeAdapter();
        registerItemBinders(this.adapter);
        this.videoList.setAdapter(this.adapter);
        // With a fixed size and no item animator, notifyDataSetChanged redraws the rows without
        // change animations.
        this.videoList.setHasFixedSize(true);
        this.videoList.setItemAnimator(null);
    }

    /**
     * Overridable so a subclass can register other row binders. The default binder reports the
     * bean, its list position and whether the gift icon was the tap target.
     */
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(SocialLiveAnchorCameraInfoBean.class, new SocialLiveAnchorCameraInfoItemBinder(this.mActivity, (anchorCameraInfoBean, pos, isGiftIcon) -> onVideoItemClick(anchorCameraInfoBean, pos, isGiftIcon)));
    }

    // Slot 0 belongs to the host, so list positions are shifted by one.
    private Unit onVideoItemClick(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean, Integer pos, Boolean isGiftIcon) {
        LogUtil.debug("点击视频区域了。isPlaying:" + anchorCameraInfoBean.isPlaying + " ,isGiftPanel:" + isGiftIcon);
        // A playing row opens either the gift panel or the user card for that slot. A row that is
        // not playing posts a request to link into that slot. Example: tapping the gift icon on
        // the third row (pos 2) posts ShowGiftPanelEvent(3).
        if (anchorCameraInfoBean.isPlaying) {
            if (isGiftIcon) {
                EventBus.getDefault().post(new ShowGiftPanelEvent(pos + 1));
            } else {
                showUserCard(anchorCameraInfoBean, pos + 1, true, false);
            }
        } else {
            EventBus.getDefault().post(new SocialLiveCameraIWantLinkEvent(pos + 1));
        }
        return null;
    }

    public void onFollowClick() {
        // Logs the follow-button analytics event before asking the presenter to follow the host.
        OperationHelper.build().onEvent("ClickFollowButtonOfBroadcastRoom");
        this.presenter.followHost();
    }

    /**
     * pos is the 1-based slot number used by the mic menu, or -1 for the host's own card.
     * canClickMic and isPlayMic go into the card's permissions.
     */
    protected void showUserCard(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean, int pos, boolean canClickMic, boolean isPlayMic) {
        String hostId = this.presenter.getHostInfo().mid;
        // isSelf is true when the card's user is the room host, not when it is the current user.
        // The current-user check is made separately for setIsSelf below.
        boolean isSelf = hostId.equals(anchorCameraInfoBean.mid);
        boolean isAdmin = LiveRoomManager.getInstance().isAdmin(anchorCameraInfoBean.mid);
        // A user counts as admin on the card if the room manager lists them as an admin or if they
        // are the host.
        boolean isAdminOrHost = isAdmin || anchorCameraInfoBean.mid.equals(hostId);
        String userType = "" + UserInfoConfig.getInstance().type;
        LogUtil.debug("展示信息：主持人Id:" + hostId + ",mid:" + anchorCameraInfoBean.mid);
        boolean isControlAdmin = false;
        // Control-admin status is looked up only when this fragment was opened as host; otherwise
        // it stays false. The loop stops at the first ControlAdmin whose uid equals the card
        // user's mid.
        if (this.isHost) {
            Iterator<ControlAdmin> it = LiveRoomManager.getInstance().controlAdmins.iterator();
            while (it.hasNext()) {
                if (it.next().uid.equals(anchorCameraInfoBean.mid)) {
                    isControlAdmin = true;
                    break;
                }
            }
        }
        // Each card callback is bound to this bean. Follow updates the host follow icon, the chat
        // and IM actions post events, the mic switch opens the slot menu for pos, and the set and
        // unset control actions post control events.
        this.cardDialog = new LiveUserCardDialog.Builder(hostId, anchorCameraInfoBean.mid, this.mRoomId).setCanClickMic(canClickMic).setPermissions(true, this.isHost, isPlayMic, isControlAdmin).setIsControl(UserInfoConfig.getInstance().isControl).setUserType(userType).setSource("2", isSelf).setIsAdmin(isAdminOrHost).setIsSelf(UserInfoConfig.getInstance().id.equals(anchorCameraInfoBean.mid)).setOnFollowListener(isFollow -> handleFollowAction(isSelf, isFollow)).setOnChatToListener(() -> postChatToEvent(anchorCameraInfoBean)).setOnStartChatListener(() -> postStartChatIM(anchorCameraInfoBean)).setOnMicSwitchListener(isMicOn -> handleCameraSlot(anchorCameraInfoBean, pos, isMicOn))
                .setOnReportListener(() -> reportRoom()).setOnFollowBroadcasterListener(() -> followBroadcaster(anchorCameraInfoBean)).setOnSetControlListener(() -> postSetControl(anchorCameraInfoBean)).setOnUnsetControlListener(() -> postUnsetControl(anchorCameraInfoBean)).setOnOpenProfileListener(() -> openOvoProfile(anchorCameraInfoBean))
                .build(this.mActivity);
        this.cardDialog.show();
    }

    private void handleFollowAction(boolean isSelf, boolean isFollow) {
        // Only a follow on the host's card changes the follow icon and sends the follow message
        // over the live socket, while the analytics event is logged for any follow. Unfollowing
        // the host shows the icon again; unfollowing anyone else changes nothing here.
        if (isFollow) {
            if (isSelf) {
                updateFollowState(true);
                LiveWebSocketClient.getInstance().sendFollowMessage();
            }
            OperationHelper.build().onEvent("ClickFollowButtonOfBroadcasterInformation");
        } else if (isSelf) {
            updateFollowState(false);
        }
    }

    private static void postChatToEvent(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean) {
        EventBus.getDefault().post(new ChatToEvent(anchorCameraInfoBean.nickname, anchorCameraInfoBean.mid));
    }

    private static void postStartChatIM(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean) {
        EventBus.getDefault().post(new StartChatIM(anchorCameraInfoBean.nickname, anchorCameraInfoBean.mid, anchorCameraInfoBean.headPic));
    }

    /**
     * The on/off value from the card is not used, because the action sheet asks the presenter for
     * the current mic state itself.
     */
    private void handleCameraSlot(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean, int pos, boolean isVolumeOn) {
        showAnchorMenu(anchorCameraInfoBean.mid, pos);
    }

    private void reportRoom() {
        ReportUtils.startReport(this.mActivity, Constants.COMMON_REPORT_TYPE_ROOM, this.mRoomId, 0);
    }

    private void followBroadcaster(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean) {
        ((SocialLiveBroadcasterContract.Presenter) this.presenter).followBroadcaster(anchorCameraInfoBean.mid);
    }

    private static void postSetControl(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean) {
        // Both control events wrap the user in a ControlAdmin built from the mid, the nickname, 0
        // as the third value and the head picture.
        ControlAdmin controlAdmin = new ControlAdmin(anchorCameraInfoBean.mid, anchorCameraInfoBean.nickname, 0, anchorCameraInfoBean.headPic);
        EventBus.getDefault().post(new SocialSetControlEvent(controlAdmin));
    }

    private static void postUnsetControl(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean) {
        ControlAdmin controlAdmin = new ControlAdmin(anchorCameraInfoBean.mid, anchorCameraInfoBean.nickname, 0, anchorCameraInfoBean.headPic);
        EventBus.getDefault().post(new SocialUnSetControlEvent(controlAdmin));
    }

    private void openOvoProfile(SocialLiveAnchorCameraInfoBean anchorCameraInfoBean) {
        OVOOtherActivity.start(this.mActivity, anchorCameraInfoBean.mid);
    }

    @Override
    public void showAnchorMenu(String mid, int slot) {
        // The presenter is queried with slot - 1, the list index, while switchMic and kickAnchor
        // receive the slot itself. Example: the first list row (pos 0) arrives as slot 1 and reads
        // the mic state at index 0.
        boolean isMicOn = this.presenter.isMicOpen(mid, slot - 1);
        // The first sheet item's label and its action both follow the mic state read above: when
        // the mic is open, the item offers to close it.
        new ActionSheetDialog(this.mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getString(isMicOn ? R.string.close_mic : R.string.open_mic), ActionSheetDialog.SheetItemColor.BLACK, pos -> setMicState(mid, slot, isMicOn, pos)).addSheetItem(getString(R.string.ti_anchor), ActionSheetDialog.SheetItemColor.BLACK, pos -> onAnchorSlotAction(mid, slot, pos)).show();
    }

    private void setMicState(String mid, int slot, boolean isMicOn, int pos) {
        // isMicOn is the state captured when the sheet opened, so the presenter receives the state
        // to switch away from. The sheet item index is ignored.
        this.presenter.switchMic(mid, slot, isMicOn);
    }

    private void onAnchorSlotAction(String mid, int slot, int which) {
        showTiAnchorHint(mid, slot);
    }

    @Override
    public void showBanDialog(String uid, boolean isManager) {
        // The kick item is hidden, isManager is passed inverted to setBanned, and only the ban
        // item is handled. Both popups open at the bottom of the activity's content view.
        if (this.banDialog == null) {
            this.banDialog = new LiveManagePopupWindow(this.mActivity);
        }
        this.banDialog.setKickVisible(false);
        this.banDialog.setOnItemClickListener(view -> onBanDialogClick(uid, isManager, view));
        this.banDialog.setBanned(!isManager);
        this.banDialog.showAtLocation(this.mActivity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void onBanDialogClick(String uid, boolean isManager, View v) {
        if (v.getId() == R.id.dialog_tv_banned) {
            showBanConfirm(uid, isManager);
        }
    }

    @Override
    public void showManageDialog(String mid, boolean isManager) {
        // Unlike showBanDialog, this leaves kick visibility unchanged and handles both the kick
        // and the ban items.
        if (this.manageDialog == null) {
            this.manageDialog = new LiveManagePopupWindow(this.mActivity);
        }
        this.manageDialog.setOnItemClickListener(view -> onManageDialogClick(mid, isManager, view));
        this.manageDialog.setBanned(!isManager);
        this.manageDialog.showAtLocation(this.mActivity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void onManageDialogClick(String mid, boolean isManager, View v) {
        int id = v.getId();
        if (id == R.id.dialog_tv_ti) {
            showTiConfirm(mid);
        } else if (id == R.id.dialog_tv_banned) {
            showBanConfirm(mid, isManager);
        }
    }

    private void showTiConfirm(String mid) {
        new ConfirmDialog.Builder(this.mActivity).setMessageRes(R.string.confirm_ti).setNegativeTextRes(R.string.cancel).setPositiveTextRes(R.string.confirm).setOnPositiveClickListener(v -> tiUser(mid, v)).build().show();
    }

    private void tiUser(String mid, View v) {
        this.presenter.kickUser(mid);
    }

    private void showBanConfirm(String mid, boolean isManager) {
        // When isManager is false, the unban text is shown. Otherwise the ban text receives
        // banTime divided by 3600 with integer division, so 7200 shows as 2 and 5400 as 1.
        String confirmMsg = !isManager ? UiUtils.getString(R.string.unban_user) : UiUtils.formatString(R.string.ban_user, new Object[]{AppConfig.getInstance().banTime / 3600});
        new ConfirmDialog.Builder(this.mActivity).setMessage(confirmMsg).setNegativeTextRes(R.string.cancel).setPositiveTextRes(R.string.confirm).setOnPositiveClickListener(v -> applyBan(isManager, mid, v)).build().show();
    }

    private void applyBan(boolean isManager, String mid, View v) {
        // Confirming bans when isManager is true and unbans otherwise, matching the message chosen
        // in showBanConfirm.
        if (isManager) {
            this.presenter.banUser(mid);
        } else {
            this.presenter.unbanUser(mid);
        }
    }

    private void showTiAnchorHint(String mid, int slot) {
        // The hint text is formatted with the slot number, the same 1-based value later passed to
        // kickAnchor.
        new ConfirmDialog.Builder(this.mActivity).setMessage(UiUtils.formatString(R.string.ti_anchor_hint, new Object[]{slot})).setNegativeText(UiUtils.getString(R.string.keep)).setPositiveText(UiUtils.getString(R.string.ti_anchor)).setOnPositiveClickListener(v -> tiAnchorConfirmed(mid, slot, v)).build().show();
    }

    private void tiAnchorConfirmed(String mid, int slot, View v) {
        this.presenter.kickAnchor(mid, slot);
    }

    protected void showSelfCard() {
        // Opens the host's own card with slot -1, mic controls disabled and isPlayMic false.
        showUserCard(this.presenter.getHostInfo(), -1, false, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Starts the presenter that initMembers set, once the base data setup has run.
        this.presenter.start();
    }

    private void onHostNicknameClick(View view) {
        showSelfCard();
    }

    @Override
    protected void setEventsListeners() {
        // Tapping the nickname opens the host card, tapping elsewhere on the host row opens the
        // gift panel for slot 0, and tapping the icon follows the host.
        this.hostNickname.setOnClickListener(view -> onHostNicknameClick(view));
        this.hostLayout.setOnClickListener(view -> onHostLayoutClick(view));
        this.followHostIcon.setOnClickListener(view -> onFollowIconClick(view));
    }

    private void onHostLayoutClick(View view) {
        onGiftPanelClick();
    }

    private void onFollowIconClick(View view) {
        onFollowClick();
    }

    @Override
    public void setPresenter(SocialLiveCameraInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshCameraInfos() {
        // The adapter takes the presenter's current list and redraws every row.
        this.adapter.setItems(this.presenter.getCameraInfos());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showHostNickname() {
        this.hostNickname.setText(this.presenter.getHostInfo().nickname);
    }

    @Override
    public void updateFollowState(boolean isFollow) {
        // The host never sees this icon change. For anyone else, a followed host hides the icon
        // and an unfollowed host shows it.
        if (!this.isHost) {
            this.followHostIcon.setVisibility(isFollow ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showLinkSuccess() {
        UiUtils.showToastRes(R.string.live_conn_success_1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_social_live_user_camera_info;
    }

    protected void onGiftPanelClick() {
        // When the current user is the host, the host row opens no gift panel.
        if (!this.presenter.isSelfHost()) {
            EventBus.getDefault().post(new ShowGiftPanelEvent(0));
        }
    }

    @Override
    public void refreshUserCard(boolean isHot) {
        // Only a card that exists and is still showing gets refreshed; otherwise the call is
        // dropped.
        if (this.cardDialog != null && this.cardDialog.isShowing()) {
            this.cardDialog.refresh(isHot);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
