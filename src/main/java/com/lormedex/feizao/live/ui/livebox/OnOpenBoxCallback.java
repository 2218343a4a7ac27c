/*
 * Callback for opening a box: onOpened with type and data, or onFailed.
 */
package com.lormedex.feizao.live.ui.livebox;

import com.lormedex.feizao.live.model.LiveOpenBoxBean;

public interface OnOpenBoxCallback {
    void onOpened(int type, LiveOpenBoxBean data);

    void onFailed(int errorCode, String errorMsg);
}
