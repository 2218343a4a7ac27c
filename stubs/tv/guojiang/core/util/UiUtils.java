// Stand-in for tv.guojiang.core (outside code no registry serves): UI helpers on the Context of
// AppContextHolder and the main thread.
package tv.guojiang.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UiUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static int dpToPx(int dp) {
        return UIUtils.dip2px(dp);
    }

    public static String getString(int res) {
        return getContext().getString(res);
    }

    public static String formatString(int res, Object[] args) {
        return getContext().getString(res, args);
    }

    public static void showToast(String msg) {
        ToastUtil.show(msg);
    }

    public static void showToastRes(int res) {
        ToastUtil.show(getString(res));
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
