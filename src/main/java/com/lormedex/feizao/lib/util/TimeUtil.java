/*
 * Formats countdown seconds for display.
 */
package com.lormedex.feizao.lib.util;

import java.util.Locale;

public class TimeUtil {

    /**
     * Seconds left as mm:ss, for example 75 as 01:15; none or less as 00:00.
     */
    public static String formatCountDown(long seconds) {
        // Negative input is clamped to 0, and minutes do not wrap at 60, so 3725 gives 62:05.
        // Locale.US keeps the digits ASCII.
        long left = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", left / 60, left % 60);
    }
}
