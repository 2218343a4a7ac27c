/*
 * A single text view is reused for every message. showCountDown remembers the box and fills the
 * text from its leftTime. Later updateCountDown ticks change the text only while that box is still
 * remembered. Any other message forgets the box, and onBoxesRemoved closes the dialog only when
 * the remembered box is among those removed.
 */
package com.lormedex.feizao.live.ui.livebox;

import android.content.Context;
import android.widget.TextView;

import com.gj.basemodule.ui.dialog.BaseDialog;
import com.lormedex.feizao.R;
import com.lormedex.feizao.lib.util.TimeUtil;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;

import java.util.List;

/**
 * The box panel: the head box's countdown, a claim's prize, or the ask for the box password.
 */
class LiveBoxPanel extends BaseDialog {
    private final TextView text;
    /** The box the panel shows, while it counts down; null otherwise. */
    private LiveBoxBean countingBox;

    LiveBoxPanel(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_live_box_panel);
        text = findViewById(R.id.tv_panel_text);
    }

    void showCountDown(LiveBoxBean box) {
        countingBox = box;
        updateCountDown(TimeUtil.formatCountDown(box.leftTime));
        show();
    }

    void updateCountDown(String time) {
        // Ticks arriving after another message replaced the countdown are dropped here, so they
        // cannot overwrite it.
        if (countingBox != null) {
            text.setText(getContext().getString(R.string.box_count_down, time));
        }
    }

    void showOpenResult(int type, LiveOpenBoxBean data) {
        show(getContext().getString(R.string.box_open_result, data.msg));
    }

    void showPasswordInput(LiveBoxBean box) {
        show(getContext().getString(R.string.box_password_input));
    }

    private void show(String message) {
        // Forgetting the box ends the countdown, so neither updateCountDown nor onBoxesRemoved
        // will touch this message.
        countingBox = null;
        text.setText(message);
        show();
    }

    void onBoxesRemoved(List<LiveBoxBean> boxes) {
        // List.contains compares with equals; if the removed boxes do not include the counting
        // one, the dialog stays open.
        if (countingBox != null && boxes.contains(countingBox)) {
            countingBox = null;
            dismiss();
        }
    }
}
