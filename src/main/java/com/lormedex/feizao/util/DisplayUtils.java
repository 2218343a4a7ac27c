/*
 * Converts dp to pixels by passing the value unchanged to UIUtils.dip2px.
 */
package com.lormedex.feizao.util;

import tv.guojiang.core.util.UIUtils;

public class DisplayUtils {

    public static int dpToPx(int dp) {
        return UIUtils.dip2px(dp);
    }
}
