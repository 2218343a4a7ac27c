/*
 * A thin Dialog subclass that only passes on the context and theme resource.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs, with the theme given.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeRes) {
        super(context, themeRes);
    }
}
