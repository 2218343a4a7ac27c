/*
 * Steps a user through a fixed series of three audio-room guide images, advancing one image per
 * tap on a full-screen helper view, and reports completion through GuideFinishListener.
 * initWidgets builds a FIFO queue of the images and makes the first one visible. Each tap on the
 * helper removes the head of the queue, hides it and shows the new head. Tapping while one image
 * is left, or tapping close at any time, calls the listener registered with setOnFinishListener.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormedex.social.R;
import com.gj.basemodule.base.BaseFragment;

import java.util.LinkedList;

public class SocialLiveAudioUserGuideFragment extends BaseFragment {
    private View clickHelperView;
    private View closeButton;
    private GuideFinishListener finishListener;
    /**
     * The head of this queue is the image on screen. The queue shrinks by one per tap and never
     * drops below one.
     */
    private LinkedList<ImageView> guideImages;

    public interface GuideFinishListener {
        void onFinish();
    }

    public static SocialLiveAudioUserGuideFragment newInstance() {
        return new SocialLiveAudioUserGuideFragment();
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_social_audio_live_user_guide;
    }

    @Override
    protected void initWidgets() {
        this.clickHelperView = this.mRootView.findViewById(R.id.iv_click_helper);
        this.closeButton = this.mRootView.findViewById(R.id.rl_close);
        ImageView imageView1 = this.mRootView.findViewById(R.id.iv_guide_1);
        ImageView imageView2 = this.mRootView.findViewById(R.id.iv_guide_2);
        ImageView imageView3 = this.mRootView.findViewById(R.id.iv_guide_3);
        // Only the first image is made visible here. The later images keep whatever state the
        // layout gives them until a tap reveals them.
        imageView1.setVisibility(View.VISIBLE);
        this.guideImages = new LinkedList<>();
        this.guideImages.offer(imageView1);
        this.guideImages.offer(imageView2);
        this.guideImages.offer(imageView3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the queue when the fragment is destroyed; the image views themselves are left as
        // they are.
        this.guideImages.clear();
    }

    @Override
    protected void initMembers() {
    }

    @Override
    protected void setEventsListeners() {
        this.clickHelperView.setOnClickListener(v -> onGuideClick(v));
        this.closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    // Shows the next guide image; on the last one the guide is finished.
    private void onGuideClick(View view) {
        // Example with three images: the first tap hides image 1 and shows image 2, the second
        // hides 2 and shows 3, and the third finds size 1 and calls onFinish. If no listener is
        // set, taps at this point do nothing.
        if (this.guideImages.size() == 1) {
            if (this.finishListener != null) {
                this.finishListener.onFinish();
                return;
            }
            return;
        }
        ImageView finishedImage = this.guideImages.poll();
        if (finishedImage != null) {
            finishedImage.setVisibility(View.GONE);
        }
        ImageView nextImage = this.guideImages.peek();
        if (nextImage != null) {
            nextImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Close skips any remaining images and ends the guide at once, but only when a listener has
     * been set.
     */
    private void onCloseClick(View view) {
        if (this.finishListener != null) {
            this.finishListener.onFinish();
        }
    }

    public void setOnFinishListener(GuideFinishListener listener) {
        this.finishListener = listener;
    }
}
