/*
 * Steps the host through a fixed series of four guide images, advancing one image per tap on a
 * full-screen helper view, and reports completion through HostGuideFinishListener. initWidgets
 * queues the images and makes the first one visible. Each tap on the helper removes the head of
 * the queue, hides it and shows the next image. Tapping while one image is left, or tapping close
 * at any time, calls the listener registered with setOnFinishListener.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormedex.social.R;
import com.gj.basemodule.base.BaseFragment;

import java.util.LinkedList;

public class SocialLiveHostGuideFragment extends BaseFragment {
    private View clickHelperView;
    private View closeButton;
    private HostGuideFinishListener finishListener;
    /**
     * The head of this queue is the image on screen. The queue shrinks by one per tap and never
     * drops below one.
     */
    private LinkedList<ImageView> guideImages;

    public interface HostGuideFinishListener {
        void onFinish();
    }

    public static SocialLiveHostGuideFragment newInstance() {
        return new SocialLiveHostGuideFragment();
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_social_live_host_guide;
    }

    @Override
    protected void initWidgets() {
        this.clickHelperView = this.mRootView.findViewById(R.id.iv_click_helper);
        this.closeButton = this.mRootView.findViewById(R.id.rl_close);
        ImageView imageView2 = this.mRootView.findViewById(R.id.iv_guide_2);
        ImageView imageView3 = this.mRootView.findViewById(R.id.iv_guide_3);
        ImageView imageView4 = this.mRootView.findViewById(R.id.iv_guide_4);
        ImageView imageView5 = this.mRootView.findViewById(R.id.iv_guide_5);
        // Only the first queued image is made visible here. The others keep the state the layout
        // gives them until a tap reveals them.
        imageView2.setVisibility(View.VISIBLE);
        this.guideImages = new LinkedList<>();
        this.guideImages.offer(imageView2);
        this.guideImages.offer(imageView3);
        this.guideImages.offer(imageView4);
        this.guideImages.offer(imageView5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the queue when the fragment is destroyed; the image views are not hidden.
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
        // Example with four images: three taps move from image 2 to image 5, leaving one image in
        // the queue. The fourth tap calls onFinish, or does nothing if no listener has been set.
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
     * Ends the guide at any step and skips the remaining images, but only when a listener has been
     * set.
     */
    private void onCloseClick(View view) {
        if (this.finishListener != null) {
            this.finishListener.onFinish();
        }
    }

    public void setOnFinishListener(HostGuideFinishListener listener) {
        this.finishListener = listener;
    }
}
