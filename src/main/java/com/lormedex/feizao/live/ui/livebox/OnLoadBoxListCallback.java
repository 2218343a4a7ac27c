/*
 * Callback for loading boxes: onLoaded with the list, or onFailed with code and message.
 */
package com.lormedex.feizao.live.ui.livebox;

import com.lormedex.feizao.live.model.LiveBoxBean;

import java.util.List;

public interface OnLoadBoxListCallback {
    void onLoaded(List<LiveBoxBean> boxes);

    void onFailed(int errorCode, String errorMsg);
}
