/*
 * Shows a small draggable panel window over an activity with an avatar, a name and an optional
 * hint, and turns short taps into clicks. show calls hide first, which drops the root view, so
 * each show inflates and binds the layout again before adding it through the WindowManager with
 * the activity's window token. bindView attaches the click listeners only when it inflates, so
 * they must be set before show. onTouch moves the window by changing layoutParams and keeps the
 * last dragged offset in savedX and savedY, which a later show can reuse.
 */
package com.lormedex.feizao.ui.window.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.feizao.util.DisplayUtils;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.util.ScreenUtils;

import pl.droidsonroids.gif.GifImageView;

import tv.guojiang.core.util.UiUtils;

/**
 * 小窗口
 */
class FloatingWindow implements View.OnTouchListener {

    private View rootView;
    private ImageView avatarView;
    private GifImageView gifView;
    private View closeView;
    private TextView nameView;
    private View hintView;
    private View.OnClickListener closeListener;
    private View.OnClickListener rootClickListener;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * -1 means not set yet; each ACTION_DOWN overwrites the lastRaw values.
     */
    private int lastRawX = -1;
    private int lastRawY = -1;
    /**
     * Last dragged offsets from the bottom-right corner. They stay -1 until the first drag, so a
     * show without forceGravityBottomRight before any drag uses -1 for both.
     */
    private int savedX = -1;
    private int savedY = -1;
    /**
     * Raw position and time of ACTION_DOWN, which ACTION_UP uses to tell a tap from a drag or a
     * long press.
     */
    private int downX;
    private int downY;
    private long downTime;
    private ColorMatrixColorFilter grayFilter;
    /**
     * show sets this even when it returns before adding the view, and hide clears it.
     */
    private boolean shown;
    private boolean pending;
    private int touchSlop, longPressTimeout;

    public FloatingWindow() {
        // The slop is scaled to the app context's density and the long-press timeout is in
        // milliseconds; together they bound what onTouch treats as a tap.
        touchSlop = ViewConfiguration.get(UiUtils.getContext()).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    // forceGravityBottomRight 表示是否显示在右下角的默认位置，否则使用上次拖动后的位置
    public void show(Activity a, SocialLiveAnchorCameraInfoBean bean, boolean forceGravityBottomRight, boolean hintVisible) {
        // Removes any window already added and drops the old root, so the views are inflated
        // fresh.
        hide();
        shown = true;

        // Without a window token the panel cannot be attached to the activity, so nothing is
        // added, but shown stays true.
        if (a.getWindow() == null || a.getWindow().getDecorView().getWindowToken() == null
                || bean == null) {
            return;
        }

        bindView(a, bean, hintVisible);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = UiUtils.dpToPx(139);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // A panel window tied to the activity's token; NOT_FOCUSABLE leaves key input with the
        // activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = a.getWindow().getDecorView().getWindowToken();
        // With BOTTOM|RIGHT gravity, x and y are distances from the right and bottom edges, which
        // is why onTouch subtracts the finger's movement.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        if (forceGravityBottomRight) {
            // Default spot is flush right and 74dp above the bottom; x keeps the 0 of the new
            // LayoutParams.
            layoutParams.y = DisplayUtils.dpToPx(74);
        } else {
            layoutParams.x = savedX;
            layoutParams.y = savedY;
        }

        // The service is fetched once, from the first activity, and is reused for every later add
        // and remove.
        if (windowManager == null) {
            windowManager = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
        }

        windowManager.addView(rootView, layoutParams);
    }

    private void bindView(Activity a, SocialLiveAnchorCameraInfoBean bean, boolean hintVisible) {
        // Views are inflated only after hide has dropped the previous root. The listeners are
        // attached here, so they must be set before show.
        if (rootView == null) {
            rootView = LayoutInflater.from(a).inflate(R.layout.social_floating_window, null);
            avatarView = rootView.findViewById(R.id.ivAvatar);
            gifView = rootView.findViewById(R.id.gifImageView);
            nameView = rootView.findViewById(R.id.tvName);
            closeView = rootView.findViewById(R.id.ivClose);
            hintView = rootView.findViewById(R.id.groupFirstHint);
            rootView.setOnTouchListener(this);
            closeView.setOnClickListener(closeListener);
            rootView.setOnClickListener(rootClickListener);
        }

        hintView.setVisibility(hintVisible ? View.VISIBLE : View.GONE);
        // The same default user drawable is passed for both placeholder arguments.
        ImageLoader.getInstance().loadImage(UiUtils.getContext(), avatarView, bean.modHeadPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        nameView.setText(bean.nickname);
    }

    public void hide() {
        shown = false;

        if (rootView != null) {
            // The view is removed only while it is attached; in both cases the root is dropped so
            // the next show re-inflates.
            if (rootView.getParent() != null) {
                windowManager.removeView(rootView);
            }
            rootView = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true and so consumes the whole gesture; the view's own click handling
        // never runs, and clicks come only from performClick on ACTION_UP.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downX = lastRawX;
                downY = lastRawY;
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                int tempRawX = (int) event.getRawX();
                int tempRawY = (int) event.getRawY();
                // bottomY is 48dp above the screen bottom and topY is 50dp below the top; moves
                // outside that band are dropped without updating lastRaw, so the next accepted move
                // applies the whole gap.
                int bottomY = ScreenUtils.getScreenHeight(UiUtils.getContext()) - UiUtils.dpToPx(48);
                int topY = UiUtils.dpToPx(50);
                if (tempRawY >= bottomY || tempRawY <= topY) return true;
                // Example: the finger moves from rawX 500 to 510, so deltaRawX is 10 and x drops
                // by 10; the right margin shrinks and the window follows the finger to the right.
                int deltaRawX = tempRawX - lastRawX;
                int deltaRawY = tempRawY - lastRawY;
                layoutParams.x -= deltaRawX;
                layoutParams.y -= deltaRawY;
                windowManager.updateViewLayout(rootView, layoutParams);
                lastRawX = tempRawX;
                lastRawY = tempRawY;

                // Kept on the instance, which outlives each root view, so a later show can restore
                // this position.
                savedX = layoutParams.x;
                savedY = layoutParams.y;
                break;

            case MotionEvent.ACTION_UP:
                // A tap needs movement under touchSlop on both axes and a press shorter than
                // longPressTimeout; anything else ends as a drag and no click fires.
                if (Math.abs(event.getRawX() - downX) >= touchSlop ||
                        Math.abs(event.getRawY() - downY) >= touchSlop ||
                        System.currentTimeMillis() - downTime >= longPressTimeout) {
                    return true;
                }

                rootView.performClick();
                break;
        }
        return true;
    }

    public void setOnline(boolean isOnline) {
        // Does nothing before the first inflation.
        if (avatarView == null) return;
        // Saturation 0 gives a grayscale filter, built once and reused. Online clears the filter
        // and shows the GIF; offline grays the avatar and hides the GIF but keeps its space.
        if (grayFilter == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            grayFilter = new ColorMatrixColorFilter(matrix);
        }
        avatarView.setColorFilter(isOnline ? null : grayFilter);
        gifView.setVisibility(isOnline ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    public void setRootClickListener(View.OnClickListener listener) {
        this.rootClickListener = listener;
    }

    public void hideHint() {
        // INVISIBLE keeps the hint's layout space. isShown also requires every ancestor to be
        // visible.
        if (hintView != null && hintView.isShown()) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isShown() {
        return shown;
    }

}
