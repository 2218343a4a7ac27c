/*
 * The Builder collects the message, two button texts, two listeners and cancelability. build
 * passes the Builder to the private constructor, which inflates dialog_confirm and copies each
 * value in once. Later changes to the Builder do not reach a dialog already built. The int
 * overloads resolve a string resource through the activity at once. The ...Res variants and
 * setOnPositiveClickListener only forward to other setters.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.ui.dialog.BaseDialog;
import com.lormedex.feizao.R;

/**
 * A message with a negative and a positive button; either button closes the dialog, then runs
 * its listener.
 */
public class ConfirmDialog extends BaseDialog {

    private ConfirmDialog(Builder builder) {
        super(builder.activity, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm);
        // The Builder defaults this to true, so back closes the dialog without either listener
        // running unless setCancelable(false) was called.
        setCancelable(builder.cancelable);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(builder.message);
        // A text left unset stays null, and TextView.setText(null) shows an empty button.
        bind(R.id.tv_confirm_negative, builder.negativeText, builder.negativeListener);
        bind(R.id.tv_confirm_positive, builder.positiveText, builder.positiveListener);
    }

    private void bind(int id, String text, View.OnClickListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            // The dialog closes on every tap, so a button with no listener just closes it.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * Default true: the dialog can be cancelled with back unless this is changed.
         */
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Looks the string up at once through the activity, so the Builder stores only final text.
         */
        public Builder setMessage(int messageRes) {
            return setMessage(activity.getString(messageRes));
        }

        /**
         * Same as setMessage(int); both names write the same field.
         */
        public Builder setMessageRes(int messageRes) {
            return setMessage(messageRes);
        }

        public Builder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            return setPositiveText(activity.getString(textRes));
        }

        public Builder setPositiveTextRes(int textRes) {
            return setPositiveText(textRes);
        }

        public Builder setNegativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeText(int textRes) {
            return setNegativeText(activity.getString(textRes));
        }

        public Builder setNegativeTextRes(int textRes) {
            return setNegativeText(textRes);
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setOnPositiveClickListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
