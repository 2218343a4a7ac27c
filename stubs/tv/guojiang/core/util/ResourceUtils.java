// Stand-in for tv.guojiang.core (outside code no registry serves): resource helpers on the
// Context of AppContextHolder.
package tv.guojiang.core.util;

import android.content.Context;

public class ResourceUtils {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static int dp2px(int dp) {
        return UIUtils.dip2px(dp);
    }

    public static int getColor(int colorRes) {
        return UIUtils.getColor(colorRes);
    }
}
