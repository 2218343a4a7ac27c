/*
 * Padding of 2 dp per side, rounded to whole pixels, leaves room for the ring. The outline
 * provider clips the whole view, image and background alike, to an oval the size of the view, so
 * the square image's corners never show. CENTER_CROP fills the padded circle without stretching.
 * setBorderColor recolours the one shared drawable.
 */
package com.lormedex.feizao.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * A round image with a coloured ring: the ring is an oval background shown through the padding.
 */
public class CornerImageView extends ImageView {
    private final GradientDrawable border = new GradientDrawable();

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 3 this is 6 px; at density 1.5 it is 3 px.
        int width = Math.round(2 * getResources().getDisplayMetrics().density);
        setPadding(width, width, width, width);
        setScaleType(ScaleType.CENTER_CROP);
        border.setShape(GradientDrawable.OVAL);
        setBackground(border);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    public void setBorderColor(int color) {
        border.setColor(color);
    }
}
