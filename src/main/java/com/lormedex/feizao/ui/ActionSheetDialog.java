/*
 * The dialog's content is a vertical, white LinearLayout, and each addSheetItem appends one
 * TextView row to it. Every setter returns this, so calls can be chained before show. builder
 * returns the same object and does nothing else.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.ui.dialog.BaseDialog;
import com.lormedex.feizao.R;

/**
 * A list of choices; a tap closes it and hands the item's number, from 1, to its listener.
 */
public class ActionSheetDialog {
    private final Activity activity;
    private final Dialog dialog;
    private final LinearLayout sheet;

    public enum SheetItemColor {
        /**
         * Each constant carries an ARGB colour int, used as the row's text colour.
         */
        BLACK(Color.BLACK);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Activity activity) {
        this.activity = activity;
        dialog = new BaseDialog(activity, R.style.base_dialog);
        sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        dialog.setContentView(sheet);
    }

    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        // The number is fixed when the row is added, from the current child count: the first row
        // gets 1 and the third gets 3. Nothing here removes rows, so the numbers stay put.
        int which = sheet.getChildCount() + 1;
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(color.color);
        // Padding values are raw pixels.
        item.setPadding(48, 36, 48, 36);
        // Dismissing first means a listener that opens another dialog shows it after this sheet is
        // gone.
        item.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(which);
        });
        sheet.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
