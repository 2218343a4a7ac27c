/*
 * Shows a queue of live-room treasure boxes as one on-screen box: new boxes drop in with an
 * animation, and the head box counts down with a CountDownTimer. When the head box reaches zero it
 * plays an open animation and can be claimed by tapping. LiveBoxQueue holds the boxes and corrects
 * the head box's remaining time, and LiveBoxRequest sends the open and reload requests.
 * LiveBoxAnimator plays the drop and open animations, while LiveBoxPanel shows countdowns, open
 * results and the password input. Each change to the queue ends in updateTopBox or refreshBoxes,
 * which rebuild the count text, the status text and the timer from the head box. canClaim and
 * countDownTimer are shared by the timer callbacks and onClick, and each new countdown cancels the
 * previous timer first.
 */
package com.lormedex.feizao.live.ui.livebox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.lib.util.LogUtil;
import com.lormedex.feizao.lib.util.TimeUtil;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;

import java.util.ArrayList;
import java.util.List;

import tv.guojiang.core.util.ToastUtil;

public class LiveBoxLayout extends RelativeLayout implements
        View.OnClickListener {
    public static final String LOG_TAG = "BOX";

    // 宝箱掉落与开启动画
    private LiveBoxAnimator dropAnimator;
    // 宝箱面板
    private LiveBoxPanel boxPanel;
    /**
     * Boxes in arrival order; the head is the one shown, counted down and claimed.
     */
    private LiveBoxQueue boxQueue;
    /**
     * Container handed to dropAnimator for the drop animation of dropImage1 to dropImage3.
     */
    private RelativeLayout dropAnimLayout;
    /**
     * Container handed to dropAnimator for the open animation of openImage1 to openImage3.
     */
    private RelativeLayout openAnimLayout;
    // 未开启box按钮
    private ImageView closeButton;
    // 开启box按钮
    private ImageView openButton;
    // 宝箱总个数
    private TextView countText;
    // 倒计时控件
    private TextView statusText;
    // 是否允许点击领取
    private boolean canClaim;
    // 倒计时定时器
    private CountDownTimer countDownTimer;
    // 获得背包礼物的监听器
    private OnGetBoxPackageGiftListener boxPackageGiftListener;
    // 是否为社交样式
    private boolean socialStyle;
    // 宝箱相关网络请求
    private LiveBoxRequest boxRequest;
    /**
     * Tap target for the whole box; it stays hidden while the first box of an empty queue is still
     * dropping.
     */
    private RelativeLayout boxContainer;
    private ImageView openImage1;
    private ImageView openImage2;
    private ImageView openImage3;
    private ImageView dropImage1;
    private ImageView dropImage2;
    private ImageView dropImage3;

    /**
     * With no attributes, boxStyle falls back to false and the default layout is inflated.
     */
    public LiveBoxLayout(Context context) {
        this(context, null);
    }
    
    /**
     * boxStyle is read before inflating because socialStyle picks both the layout inflated here
     * and the drawables in setBoxBackground. The context is cast to BaseFragmentActivity for
     * LiveBoxRequest, whose requests are tied to that activity's lifecycle.
     */
    public LiveBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LiveBoxLayout);
        socialStyle = a.getBoolean(R.styleable.LiveBoxLayout_boxStyle, false);
        a.recycle();

        boxQueue = new LiveBoxQueue();
        View view = View.inflate(context, socialStyle ?
                R.layout.layout_live_box_social :
                R.layout.layout_live_box, this);
        closeButton = view.findViewById(R.id.iv_box_close);
        openButton = view.findViewById(R.id.iv_box_open);
        countText = view.findViewById(R.id.tv_box_count);
        statusText = view.findViewById(R.id.tv_box_show);
        dropAnimLayout = view.findViewById(R.id.animator_drop);
        openAnimLayout = view.findViewById(R.id.animator_open);
        boxContainer = view.findViewById(R.id.rl_box);
        openImage1 = view.findViewById(R.id.iv_open_1);
        openImage2 = view.findViewById(R.id.iv_open_2);
        openImage3 = view.findViewById(R.id.iv_open_3);
        dropImage1 = view.findViewById(R.id.iv_drop_1);
        dropImage2 = view.findViewById(R.id.iv_drop_2);
        dropImage3 = view.findViewById(R.id.iv_drop_3);
        dropAnimator = new LiveBoxAnimator(getContext());
        boxPanel = new LiveBoxPanel(getContext());
        boxRequest = new LiveBoxRequest((BaseFragmentActivity)context);
        boxContainer.setOnClickListener(this);
        //先设为不可见，以免进入直播间时占位
        setLayoutVisibility(INVISIBLE);
    }

    /**
     * Adds one box and always plays a drop animation for it. The count, the head box and the timer
     * are refreshed only in onDropFinished, once the animation ends. A null box is ignored.
     */
    void addBox(final LiveBoxBean box) {
        if (box == null)
            return;
        //宝箱数量大于0时显示
        setLayoutVisibility(VISIBLE);
        // This is checked before the box is queued. For an empty queue the container stays hidden,
        // so the first box appears only after it lands; otherwise the container is shown unless a
        // drop animation is still running.
        if(boxQueue.size() == 0){
            setBoxContainerVisibility(INVISIBLE);
        } else if (!dropAnimator.isDropAnimating()) {
            setBoxContainerVisibility(VISIBLE);
        }
        LogUtil.d(LOG_TAG, "添加宝箱：" + box.boxId);
        boxQueue.add(box);
            dropAnimator.playDropAnimation(dropAnimLayout,
                    getDropHeight(),
                    dropImage1,
                    dropImage2,
                    dropImage3,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            LogUtil.d(LOG_TAG, "宝箱掉落动画完成");
                            onDropFinished();
                        }
                    });
    }

    /**
     * 宝箱掉落动画结束后调用
     */
    private void onDropFinished() {
        // This end step is shared by addBox and addBoxes. refreshTop subtracts the time the head
        // box waited before updateTopBox chooses between a countdown and the claim state.
        setBoxContainerVisibility(VISIBLE);
        updateCountText();
        updateTopBox(boxQueue.refreshTop());
    }
    
    /**
     * A null or empty list returns before any visibility change, so when reloadBoxList gets no
     * boxes the layout stays hidden. One drop animation is played for the whole batch.
     */
    public void addBoxes(List<LiveBoxBean> boxes) {
        if (boxes == null || boxes.size() == 0) {
            return;
        }
        //添加了宝箱数量后显示layout
        setLayoutVisibility(VISIBLE);
        if(boxQueue.size() == 0){
            setBoxContainerVisibility(INVISIBLE);
        } else if (!dropAnimator.isDropAnimating()) {
            setBoxContainerVisibility(VISIBLE);
        }
        boxQueue.addAll(boxes);
        // Style 1 paints the drop and open animation images from the first new box. Style 2 paints
        // the static buttons from the queue head, which may be an older box.
        setBoxBackground(boxes.get(0), 1);
        setBoxBackground(boxQueue.peek(), 2);
            dropAnimator.playDropAnimation(dropAnimLayout,
                    getDropHeight(),
                    dropImage1,
                    dropImage2,
                    dropImage3,
                    new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onDropFinished();
                }
            });
    }

    private float getDropHeight() {
        // This is the distance the drop covers: the layout height, less the box button height,
        // less 15 passed through Utils.dip2px. For example, a 300 px layout, a 100 px button and a
        // margin that converts to 30 px give 170.
        return getMeasuredHeight() - closeButton.getMeasuredHeight() - Utils.dip2px(15);
    }

    /**
     * Removes one box, for example after error 114, 240 or 241 on opening, and then redraws from
     * the new head. A box that is not queued is only logged.
     */
    void removeBox (LiveBoxBean bean) {
        if (!boxQueue.remove(bean)) {
            LogUtil.w(LOG_TAG, "该宝箱:" + bean.boxId + "不在队列中....");
            return;
        }
        LogUtil.i(LOG_TAG, "移除宝箱：" + bean.boxId);
        refreshBoxes();
    }

    /**
     * 批量移除宝箱
     */
    public void removeBoxes(List<LiveBoxBean> boxes) {
        if (boxes == null || boxes.size() == 0) {
            return;
        }
        // The queue is updated before refreshBoxes runs, so the redraw sees the reduced count.
        boxQueue.removeAll(boxes);
        boxPanel.onBoxesRemoved(boxes);


        refreshBoxes();

    }

    /**
     * Redraws after removals. If boxes are left, the head gets its button images and a corrected
     * countdown. If none are left, the animations and the timer stop, the buttons are reset and
     * the whole layout is hidden.
     */
    private void refreshBoxes() {
        updateCountText();
        if (boxQueue.size() > 0) {
            setBoxBackground(boxQueue.peek(), 2);
            updateTopBox(boxQueue.refreshTop());
        } else {
            LogUtil.e(LOG_TAG, "宝箱已全部移除");
            dropAnimator.cancelAnimations();
            statusText.setVisibility(View.GONE);
            closeButton.setVisibility(View.INVISIBLE);
            openButton.setVisibility(View.VISIBLE);
            setLayoutVisibility(View.GONE);//没有宝箱的时候隐藏view
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    private void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    private void setBoxContainerVisibility(int visibility) {
        boxContainer.setVisibility(visibility);
    }

    /**
     * leftTime is in seconds, since it is multiplied by 1000 for the timer. A positive value
     * starts a fresh countdown and blocks claiming. Zero or less cancels any timer, pins leftTime
     * at 0 and shows the claim state at once.
     */
    private void updateTopBox(LiveBoxBean topBox) {
        if (topBox == null) {
            return;
        }
        LogUtil.i(LOG_TAG, "调整顶部宝箱" + topBox.boxId + "的状态");
        updateCountText();
        long surplusSeconds = topBox.leftTime;
        if (surplusSeconds > 0) {
            canClaim = false;
            startCountDown(topBox, surplusSeconds * 1000);//转换为ms
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            topBox.leftTime = 0;
            showClaimState();
            // While the open animation runs, its end listener in startCountDown sets the open
            // image, so it is not set here.
            if (!dropAnimator.isOpenAnimating()) {
                setBoxOpenImage(true);
            }
        }
    }

    /**
     * 开启倒计时
     * @param box 需要开启的宝箱
     * @param surplusMillis 剩余时间，精确到ms
     */
    private void startCountDown(final LiveBoxBean box, long surplusMillis) {
        // Cancelling first keeps a single timer writing to statusText and canClaim.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms. rest is the remaining milliseconds, truncated to whole seconds; for
        // example, 59,400 ms becomes 59 before TimeUtil.formatCountDown formats it for both the
        // status text and the panel.
        countDownTimer = new CountDownTimer(surplusMillis, 1000) {
            @Override
            public void onTick(long rest) {
                long surplusSeconds = rest / 1000;
                if (statusText.getVisibility() != VISIBLE) {
                    statusText.setVisibility(VISIBLE);
                }
                statusText.setText(TimeUtil.formatCountDown(surplusSeconds));
                statusText.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.bg_treasure_box_count_down));
                //给面板提供时间值
                boxPanel.updateCountDown(TimeUtil.formatCountDown(surplusSeconds));
            }
            @Override
            public void onFinish() {
                // The box's own leftTime is zeroed, so a later refreshTop or updateTopBox treats
                // it as ready.
                box.leftTime = 0;
                //倒计时结束后更新面板时间为00:00
                boxPanel.updateCountDown("00:00");
                canClaim = true;
                closeButton.setVisibility(View.INVISIBLE);
                showClaimState();
                dropAnimator.playOpenAnimation(openAnimLayout,
                        openImage1,
                        openImage2,
                        openImage3,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setBoxOpenImage(true);
                            }
                        });
            }
        };
        countDownTimer.start();
        // The closed box shows while counting down. The open image returns only when the open
        // animation ends or updateTopBox finds no time left.
        setBoxOpenImage(false);
    }

    /**
     * Shows the queue size after an x, so three boxes read x3; the text is hidden when the queue
     * is empty.
     */
    private void updateCountText() {
        int count = boxQueue.size();
        if (count <= 0) {
            countText.setVisibility(GONE);
        } else {
            countText.setVisibility(VISIBLE);
            countText.setText(String.format("x%d", count));
        }
    }

    /**
     * Sets canClaim and turns the status text into the claim label with its claim background. It
     * is used both by updateTopBox when no time is left and by the timer's onFinish.
     */
    private void showClaimState() {
        canClaim = true;
        statusText.setVisibility(VISIBLE);
        statusText.setText("领取");
        statusText.setBackgroundDrawable(getResources().
                getDrawable(R.drawable.bg_treasure_box_get));
    }

    /**
     * Exactly one of the two button images is visible: the open image is GONE when closed, and the
     * closed image is INVISIBLE when open.
     */
    private void setBoxOpenImage(boolean isOpen){
        openButton.setVisibility(isOpen ? VISIBLE : GONE);
        closeButton.setVisibility(isOpen ? INVISIBLE : VISIBLE);
    }

    /**
     * Before the head box is ready, a tap shows its countdown in the panel. Once canClaim is set,
     * the head box goes to openBox and the outcome is handled in the callback below.
     */
    @Override
    public void onClick(View v) {
        if (canClaim) {
            // The head is peeked, not removed, so a failed open leaves it queued.
            final LiveBoxBean box = boxQueue.peek();
            if (box != null) {
                openBox(box, new OnOpenBoxCallback() {
                    @Override
                    public void onOpened(int type, LiveOpenBoxBean data) {
                        // Drops the queue head. refreshTop then corrects the next box's remaining
                        // time by how long it waited.
                        boxQueue.poll();
                        LogUtil.i(LOG_TAG, "刚刚打开了 ： " + box.boxId +
                                " 宝箱，宝箱内容为：" + data.msg +
                                "，宝箱类型为：" + data.prizeType +
                                " ~~~ 剩余宝箱：" + boxQueue.size() + " 个");
                        LiveBoxBean next = boxQueue.refreshTop();
                        if (next != null) {
                            setBoxBackground(next, 2);
                            updateTopBox(next);
                        } else {
                            setLayoutVisibility(View.GONE);
                            LogUtil.w(LOG_TAG, "没有宝箱了 ！！！");
                        }
                        boxPanel.showOpenResult(type, data);
                        // Only prizeType 2 notifies the package-gift listener, and only if one is
                        // set.
                        if (boxPackageGiftListener != null &&
                                data.prizeType == 2) {
                            boxPackageGiftListener.onGetBoxPackageGift();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        LogUtil.e(LOG_TAG, "宝箱 : " + box.boxId +
                                " 领取失败了，errorCode：" + errorCode + ",errorMsg: " + errorMsg);
                        // 201 shows the password input for this box. 114, 240 and 241 show the
                        // message and remove the box. 501 reloads the whole list, and any other
                        // code only shows the message, leaving the box queued.
                        if (errorCode == 201) {
                            // 没有设置过口令
                            LogUtil.w(LOG_TAG, "要先输入口令才可以领取宝箱哦");
                            boxPanel.showPasswordInput(box);
                        } else if (errorCode == 114 ||
                                errorCode == 240 ||
                                errorCode == 241) {
                            ToastUtil.show(errorMsg);
                            removeBox(box);
                        } else if (errorCode == 501) {
                            // 重新请求宝箱列表
                            reloadBoxList();
                        } else {
                            ToastUtil.show(errorMsg);
                        }
                    }
                });
            }
        } else {
            // 倒计时宝箱
            if(boxQueue.size() == 0)
                return;
            // Reached only while canClaim is false; an empty queue has already returned above.
            onBoxNotReady(boxQueue.peek());
        }
    }

    /**
     * 主动获取宝箱列表
     */
    private void reloadBoxList(){
        // Replaces the queue with the server list. clear plus refreshBoxes stops the timer and
        // hides the layout, then addBoxes shows it again with a drop animation. On failure the
        // current queue is kept and only the message is shown.
        boxRequest.loadBoxList(new OnLoadBoxListCallback() {
            @Override
            public void onLoaded(List<LiveBoxBean> beans) {
                boxQueue.clear();
                refreshBoxes();
                addBoxes(beans);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * 开启宝箱
     */
    private void openBox (LiveBoxBean box, OnOpenBoxCallback callback) {
        LogUtil.d(LOG_TAG, "倒计时完成啦 : " + box.boxId + " 准备去领取宝箱（网络操作）");
        // Skipped while another open request is in flight; LiveBoxRequest.openBox checks the same
        // flag.
        if (!boxRequest.isRequesting()) {
            boxRequest.openBox(box, callback);
        }
    }

    /**
     * Only logs and hands the head box to the panel so it can show its countdown.
     */
    private void onBoxNotReady(LiveBoxBean topBox) {
        LogUtil.w(LOG_TAG, "还不能领取宝箱：" + topBox.boxId +
                " ，正在倒计时 ：" + topBox.leftTime);
        boxPanel.showCountDown(topBox);
    }

    /**
     * 设置anchorId 和 roomId
     */
    public void setAnchorAndRoomId(String anchorId, String roomId) {
        LogUtil.d(LOG_TAG, "box -> anchorId : " + anchorId);
        LogUtil.d(LOG_TAG, "box -> roomId : " + roomId);
        boxRequest.setAnchorId(anchorId);
        boxRequest.setRoomId(roomId);
    }

    /**
     * 设置获得背包礼物的监听器
     */
    public void setOnGetBoxPackageGiftListener(OnGetBoxPackageGiftListener listener){
        // Called after a successful open whose prizeType is 2.
        boxPackageGiftListener = listener;
    }

    /**
     * 移除队列中的全部宝箱
     */
    public void restoreBoxes() {
        // A copy is passed because LiveBoxQueue.removeAll walks the given list by index while
        // removing from the queue's own list, which getBoxes returns directly.
        removeBoxes(new ArrayList<LiveBoxBean>(boxQueue.getBoxes()));
    }

    /**
     * 清空宝箱队列数据
     */
    public void clearBoxes() {
        // Only the data is cleared; the count text, timer, animations and visibility stay as they
        // are, unlike restoreBoxes.
        boxQueue.clear();
    }

    /**
     * Stops the countdown and the animations; the queue keeps its boxes.
     */
    public void release(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(dropAnimator != null){
            dropAnimator.cancelAnimations();
        }
    }
    
    /**
     * Style 1 paints the three drop images and the three open images; any other style paints the
     * open and close buttons. Boxes of type 1 use the year drawables in both layouts, while other
     * boxes use the social or default set chosen by socialStyle. A null box changes nothing.
     */
    private void setBoxBackground(LiveBoxBean box, int style) {
        if (box != null) {
            if (box.type == 1) {
                if (style == 1) {
                    dropImage1.setBackgroundResource(R.drawable.bt_live_bx_year);
                    dropImage2.setBackgroundResource(R.drawable.bt_live_bx_year);
                    dropImage3.setBackgroundResource(R.drawable.bt_live_bx_year);
                    openImage1.setBackgroundResource(R.drawable.img_open_box_1_year);
                    openImage2.setBackgroundResource(R.drawable.img_open_box_1_year);
                    openImage3.setBackgroundResource(R.drawable.img_open_box_1_year);
                } else {
                    openButton.setBackgroundResource(R.drawable.img_open_box_2_year);
                    closeButton.setBackgroundResource(R.drawable.bt_live_bx_year);
                }
            } else {
                if (socialStyle) {
                    if (style == 1) {
                        dropImage1.setBackgroundResource(R.drawable.bt_live_bx_social);
                        dropImage2.setBackgroundResource(R.drawable.bt_live_bx_social);
                        dropImage3.setBackgroundResource(R.drawable.bt_live_bx_social);
                        openImage1.setBackgroundResource(R.drawable.img_open_box_1_social);
                        openImage2.setBackgroundResource(R.drawable.img_open_box_1_social);
                        openImage3.setBackgroundResource(R.drawable.img_open_box_1_social);
                    } else {
                        openButton.setBackgroundResource(R.drawable.img_open_box_2_social);
                        closeButton.setBackgroundResource(R.drawable.bt_live_bx_social);
                    }
                } else {
                    if (style == 1) {
                        dropImage1.setBackgroundResource(R.drawable.bt_live_bx);
                        dropImage2.setBackgroundResource(R.drawable.bt_live_bx);
                        dropImage3.setBackgroundResource(R.drawable.bt_live_bx);
                        openImage1.setBackgroundResource(R.drawable.img_open_box_1);
                        openImage2.setBackgroundResource(R.drawable.img_open_box_1);
                        openImage3.setBackgroundResource(R.drawable.img_open_box_1);
                    } else {
                        openButton.setBackgroundResource(R.drawable.img_open_box_2);
                        closeButton.setBackgroundResource(R.drawable.bt_live_bx);
                    }
                }
            }

        }
    }
}
