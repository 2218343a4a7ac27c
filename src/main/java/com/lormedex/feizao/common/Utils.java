/*
 * Converts dp to pixels by delegating to UIUtils.dip2px.
 */
package com.lormedex.feizao.common;

import tv.guojiang.core.util.UIUtils;

public class Utils {

    public static int dip2px(int dp) {
        return UIUtils.dip2px(dp);
    }
}
