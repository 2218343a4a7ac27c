/*
 * Wraps one PopupWindow built from popup_live_manage when this object is constructed and reused
 * for every show. It fills the width and wraps its content's height. Callers choose whether the
 * kick item shows, set the ban item's text, and register one listener for both items. Then they
 * show it at a location.
 */
package com.lormedex.feizao.live.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * The manage menu for a user: kick (dialog_tv_ti) and ban or unban (dialog_tv_banned). A tap
 * closes it and hands the item to the listener.
 */
public class LiveManagePopupWindow {
    private final PopupWindow window;
    private final TextView kick;
    private final TextView ban;

    public LiveManagePopupWindow(Activity activity) {
        // The final true makes the popup focusable, so it takes input and a back press closes it.
        window = new PopupWindow(View.inflate(activity, R.layout.popup_live_manage, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        kick = window.getContentView().findViewById(R.id.dialog_tv_ti);
        ban = window.getContentView().findViewById(R.id.dialog_tv_banned);
    }

    public void setKickVisible(boolean visible) {
        kick.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBanned(boolean banned) {
        // Only the text changes; both states deliver the same dialog_tv_banned view to the
        // listener.
        ban.setText(banned ? R.string.unban : R.string.ban);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        // Dismissing before the listener runs means anything the listener opens appears after this
        // popup has closed; the listener tells the items apart by the clicked view.
        View.OnClickListener click = v -> {
            window.dismiss();
            listener.onClick(v);
        };
        kick.setOnClickListener(click);
        ban.setOnClickListener(click);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
