// Stand-in for com.log.core (outside code no registry serves): a debug log on android.util.Log.
package com.log.core;

import android.util.Log;

public class LogUtil {

    public static void debug(Object msg) {
        Log.d("LogUtil", String.valueOf(msg));
    }
}
