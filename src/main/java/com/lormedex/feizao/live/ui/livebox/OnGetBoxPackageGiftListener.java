/*
 * Callback with one no-argument method, onGetBoxPackageGift, returning nothing.
 */
package com.lormedex.feizao.live.ui.livebox;

public interface OnGetBoxPackageGiftListener {
    void onGetBoxPackageGift();
}
