/*
 * Both animations go through play. play gives each of its three ObjectAnimators a start delay 150
 * ms later than the one before, runs them together for 500 ms each, shows the layout, and hides it
 * when the set ends. Drop moves each image's translationY from -height up to 0. Open fades image1
 * and doubles image2's width and image3's height. The last set of each kind is kept so callers can
 * ask whether it still runs and can cancel both.
 */
package com.lormedex.feizao.live.ui.livebox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The boxes' drop (three boxes fall into place one after another) and open (three opened boxes
 * grow and fade) animations. Each layout shows only while its animation runs.
 */
class LiveBoxAnimator {
    /**
     * Null until the first play of each kind; kept after the set ends so isRunning can still be
     * asked.
     */
    private AnimatorSet dropSet;
    private AnimatorSet openSet;

    LiveBoxAnimator(Context context) {
    }

    void playDropAnimation(RelativeLayout layout, float height, ImageView image1, ImageView image2,
                           ImageView image3, Animator.AnimatorListener listener) {
        // A new drop replaces a running one; removing listeners first stops cancel from firing the
        // old onAnimationEnd, which would hide the layout and notify the caller of a drop that
        // never finished.
        if (dropSet != null) {
            dropSet.removeAllListeners();
            dropSet.cancel();
        }
        dropSet = play(layout, listener,
                ObjectAnimator.ofFloat(image1, View.TRANSLATION_Y, -height, 0),
                ObjectAnimator.ofFloat(image2, View.TRANSLATION_Y, -height, 0),
                ObjectAnimator.ofFloat(image3, View.TRANSLATION_Y, -height, 0));
    }

    void playOpenAnimation(RelativeLayout layout, ImageView image1, ImageView image2, ImageView image3,
                           Animator.AnimatorListener listener) {
        openSet = play(layout, listener,
                ObjectAnimator.ofFloat(image1, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(image2, View.SCALE_X, 1, 2),
                ObjectAnimator.ofFloat(image3, View.SCALE_Y, 1, 2));
    }

    private static AnimatorSet play(final RelativeLayout layout, Animator.AnimatorListener listener,
                                    ObjectAnimator... animators) {
        for (int i = 0; i < animators.length; i++) {
            // Delays are 0, 150 and 300 ms for three animators; with the 500 ms duration below,
            // the whole set lasts 800 ms.
            animators[i].setStartDelay(i * 150L);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on every end, including one caused by cancel while listeners are still
                // attached.
                layout.setVisibility(View.INVISIBLE);
            }
        });
        // Added after the hiding listener, so by the time the caller's onAnimationEnd runs the
        // layout is already invisible.
        set.addListener(listener);
        // Shown before start so the animation is seen from its first frame.
        layout.setVisibility(View.VISIBLE);
        set.start();
        return set;
    }

    boolean isDropAnimating() {
        return dropSet != null && dropSet.isRunning();
    }

    boolean isOpenAnimating() {
        return openSet != null && openSet.isRunning();
    }

    /**
     * Stops both animations without telling their listeners.
     */
    void cancelAnimations() {
        for (AnimatorSet set : new AnimatorSet[]{dropSet, openSet}) {
            if (set != null) {
                set.removeAllListeners();
                set.cancel();
            }
        }
    }
}
