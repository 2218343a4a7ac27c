/*
 * Keeps one process-wide FloatingWindow and the state of the social room it stands for, and moves
 * the user between the room and the floating panel. prepare stores the anchor info, host flag and
 * room id and posts ReadyToShowFloatingEvent. showIfActive, when room info exists and nothing is
 * paused, calls hideToFloating, which records the current activity and brings the previous one
 * forward; show then puts up the panel. Tapping the panel returns to the recorded activity, while
 * the close button and closeWithConfirm lead to close, which hides the panel, leaves the room
 * unless the user is host, posts FinishSocialActivityEvent and clears the room state.
 */
package com.lormedex.feizao.ui.window.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.ActivityStackManager;
import com.lormedex.feizao.live.api.SocialLiveRepository;
import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.event.FinishSocialActivityEvent;
import com.lormedex.feizao.live.model.event.ReadyToShowFloatingEvent;
import com.lormedex.feizao.ui.ConfirmDialog;
import com.gj.basemodule.config.AppConfig;
import com.gj.basemodule.route.service.SocialRouterService;
import com.gj.basemodule.rx.BaseObserver;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;
import tv.guojiang.core.util.UiUtils;

/**
 * 社交房间小窗口显示，单例类
 */

public class SocialFloatingManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SocialFloatingManager instance;

    /**
     * Class of the activity left for the panel; restoreActivity goes back to it.
     */
    private Class lastActivityClass;

    public static SocialFloatingManager getInstance() {
        if (instance == null) {
            synchronized (SocialFloatingManager.class) {
                if (instance == null) {
                    instance = new SocialFloatingManager();
                }
            }
        }
        return instance;
    }

    private SocialFloatingManager() {
        // The listeners are set here, before any show, because FloatingWindow attaches them only
        // while inflating.
        mWindow = new FloatingWindow();
        mWindow.setRootClickListener(v -> onReturnClick(v));
        mWindow.setCloseListener(v -> onLeaveClick(v));
    }

    private void onReturnClick(View v) {
        restoreActivity();
    }

    private void onLeaveClick(View v) {
        showLeaveDialog();
    }

    private FloatingWindow mWindow;
    @Nullable
    private SocialLiveAnchorCameraInfoBean anchorInfo;
    /**
     * Tri-state: true skips every confirmation and the leave request, while null and false each
     * get their own dialog text.
     */
    @Nullable
    private Boolean isHost;
    @Nullable
    private String roomId;

    /**
     * 判断是否需要显示小窗口，此方法返回 true 的话，并不代表现在就是显示小窗口的开启时机，
     * 在不应该显示的界面应调用 {@link #pause()} ，避免小窗口被显示出来。
     */
    public boolean isFloatingEnabled() {
        return AppConfig.getInstance().socialFloatingEnabled;
    }

    public void show(Activity a) {
        // The hint shows only once, because scheduleHintHide clears the stored flag and later
        // shows then pass false.
        boolean showHint = AppConfig.getInstance().showFloatingHint;
        scheduleHintHide(showHint);
        mWindow.show(a, anchorInfo, true, showHint);
    }

    public void updateFloatingWindow(Activity a) {
        if (anchorInfo == null) return;

        // Shows again at the last dragged offset, without the hint.
        mWindow.show(a, anchorInfo, false, false);
    }

    public void dismiss() {
        if (mWindow.isShown()) {
            mWindow.hide();
        }
    }

    /**
     * 1. 当前本身便是房间，则只切换屏幕
     * 2. 如果不是当前房间，则按身份直接关闭或提示关闭当前房间，确认后执行动作，进入新的房间
     *
     * @param id       进入的直播间 id
     * @param listener 关闭直播间后或无需关闭时的回调
     */
    public void closeWithConfirm(@Nullable final String id, @NonNull final View.OnClickListener listener) {
        // Pausing first stops showIfActive from bringing the panel back while this flow runs.
        pause();
        // With no room or no visible panel there is nothing to close, so the caller goes on at
        // once.
        if (anchorInfo == null || !mWindow.isShown()) {
            listener.onClick(null);
            return;
        }

        // Entering the same room returns to it instead, and listener is not called on this path.
        if (id != null && id.equals(roomId)) {
            restoreActivity();
            return;
        }

        if (isHost != null && isHost) {
            close();
            listener.onClick(null);
            return;
        }

        // Without a live current activity no dialog can be shown, so the caller goes on and the
        // room stays open.
        final Activity a = FeizaoApp.getCurrentActivityRef().get();
        if (a == null) {
            listener.onClick(null);
            return;
        }

        // Both dialogs are non-cancelable. Only the positive button closes the room and calls
        // listener; the negative button leaves the room open and listener uncalled.
        if (isHost == null) {
            new ConfirmDialog.Builder(a)
                    .setMessage(R.string.anchor_close_floting_dialog_hint)
                    .setPositiveText(R.string.confirm)
                    .setPositiveListener(v -> onAnchorConfirmed(listener, v))
                    .setNegativeText(R.string.dont_close_floating)
                    .setCancelable(false)
                    .build()
                    .show();
            return;
        }

        new ConfirmDialog.Builder(a)
                .setMessage(R.string.host_close_floting_dialog_hint)
                .setPositiveText(R.string.confirm)
                .setPositiveListener(v -> onHostConfirmed(listener, v))
                .setNegativeText(R.string.dont_close_floating)
                .setCancelable(false)
                .build()
                .show();
    }

    private void onAnchorConfirmed(@NonNull View.OnClickListener listener, View v) {
        close();
        listener.onClick(null);
    }

    private void onHostConfirmed(@NonNull View.OnClickListener listener, View v) {
        close();
        listener.onClick(null);
    }

    /**
     * 关闭直播间。如果是观众则调用离开直播间的接口，如果是主播则没有操作
     */
    public void close() {
        dismiss();
        pause();
        // The leave request runs on an io thread with a BaseObserver. A host (isHost true) skips
        // it and also skips the router's leaveRoom.
        if (isHost == null || !isHost) {
            SocialLiveRepository.getInstance().leaveRoom(roomId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver());
            SocialRouterService socialRouterService = ARouter.getInstance().navigation(SocialRouterService.class);
            if (socialRouterService != null) {
                socialRouterService.leaveRoom();
            }
        }
        EventBus.getDefault().post(new FinishSocialActivityEvent());
        // Clearing the room makes showIfActive and updateFloatingWindow do nothing until prepare
        // runs again.
        roomId = null;
        anchorInfo = null;
    }

    private void showLeaveDialog() {
        pause();
        // A host leaves with no dialog.
        if (isHost != null && isHost) {
            close();
            return;
        }

        final Activity a = FeizaoApp.getCurrentActivityRef().get();
        if (a == null) return;

        if (isHost == null) {
            // 是否配置了退出房间的提醒
            String hint = TextUtils.isEmpty(SocialLiveConfig.sLeaveRoomMsg) ? UiUtils.getString(R.string.anchor_logout_lint)
                    : SocialLiveConfig.sLeaveRoomMsg;
            // Here the positive button keeps the room and the negative button exits, the reverse
            // of the dialogs in closeWithConfirm.
            new ConfirmDialog.Builder(a)
                    .setMessage(hint)
                    .setPositiveText(R.string.stay)
                    .setNegativeText(R.string.exit_room)
                    .setNegativeListener(v -> onExitRoomConfirmed(v))
                    .build()
                    .show();
            return;
        }

        new ConfirmDialog.Builder(a)
                .setMessage(UiUtils.getString(R.string.host_logout_lint))
                .setPositiveText(UiUtils.getString(R.string.host_stay))
                .setNegativeText(UiUtils.getString(R.string.host_offline))
                .setNegativeListener(v -> onGoOfflineConfirmed(v))
                .build()
                .show();
    }

    private void onExitRoomConfirmed(View v) {
        close();
    }

    private void onGoOfflineConfirmed(View v) {
        // 下播和离开走同一个逻辑
        close();
    }

    private void scheduleHintHide(boolean shouldAutoHide) {
        if (!shouldAutoHide) return;

        // The stored flag is cleared at once, not after the delay. The 5-second timer then hides
        // the hint on whichever views are current.
        AppConfig.getInstance().setShowFloatingHint(false);

        // 5 秒后隐藏提示
        UiUtils.postDelayed(() -> hideHint(), 5 * 1000);
    }

    private void hideHint() {
        mWindow.hideHint();
    }

    public void setOnline(boolean isOnline) {
        mWindow.setOnline(isOnline);
    }

    public void prepare(SocialLiveAnchorCameraInfoBean bean, Boolean isHost, String roomId) {
        anchorInfo = bean;
        this.isHost = isHost;
        this.roomId = roomId;
        EventBus.getDefault().post(new ReadyToShowFloatingEvent());
    }

    /**
     * 回到直播间：回到进入小窗口前的界面，并通知路由服务恢复房间
     */
    private void restoreActivity() {
        pause();

        // Goes back to the activity recorded by hideToFloating, then lets the router service
        // resume the room, passing true only when isHost is Boolean true.
        ActivityStackManager.getInstance().backToActivity(lastActivityClass);
        SocialRouterService socialRouterService = ARouter.getInstance().navigation(SocialRouterService.class);
        if (socialRouterService != null) {
            socialRouterService.returnToRoom(isHost != null && isHost);
        }
    }

    /**
     * 用户进行其他跳转时，如果本次进入的直播间还开启着且未暂停，则切换到小窗口显示
     */
    public void showIfActive(Activity a) {
        if (anchorInfo == null) {
            return;
        }

        // pause, which close, restoreActivity and screens that must not show the panel all call,
        // blocks this until hideToFloating resumes.
        if (paused) return;

        hideToFloating(a);
    }

    private boolean paused;

    /**
     * 标识当前页面的小窗口不应该显示，此时调用 {@link #showIfActive(Activity)} 将什么也不做
     */
    public void pause() {
        paused = true;
    }

    private void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void hideToFloating(Activity from) {
        // Clears paused before moving away, so later showIfActive calls work again.
        resume();

        lastActivityClass = from.getClass();

        Activity target = ActivityStackManager.getInstance().getPreviousActivity(from);
        // With no previous activity nothing is brought forward, but lastActivityClass has still
        // been updated.
        if (target == null) return;

        Intent intent = new Intent(from, target.getClass());
        // REORDER_TO_FRONT brings the existing instance of the previous activity forward instead
        // of creating a new one, and leaves from in the stack for restoreActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.a_fade_in, R.anim.a_fade_out);
    }

}
