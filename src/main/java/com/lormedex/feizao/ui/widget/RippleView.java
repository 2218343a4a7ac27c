/*
 * A ValueAnimator runs from 0 to 1 every 1200 ms without end and invalidates the view on each
 * step. onDraw reads the animator's current value to draw one filled circle, sized against half
 * the smaller side, that grows while its alpha falls. The running flag, not the animator's state,
 * decides whether anything is drawn.
 */
package com.lormedex.feizao.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that grow and fade from the centre while running: the seat of someone talking.
 */
public class RippleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private boolean running;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> invalidate());
    }

    public void setColor(int colorRes) {
        paint.setColor(getResources().getColor(colorRes));
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        animator.start();
    }

    public void stop() {
        running = false;
        animator.cancel();
        // One more redraw clears the last circle, since onDraw now sees running false and draws
        // nothing.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRunning()) {
            return;
        }
        float fraction = (float) animator.getAnimatedValue();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // At fraction 0.5, alpha is 127; for a 100 px view the radius is 50 × 0.85 = 42.5 px,
        // growing from 35 px at 0 to 50 px at 1.
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (0.7f + 0.3f * fraction), paint);
    }
}
