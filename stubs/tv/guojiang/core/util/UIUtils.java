// Stand-in for tv.guojiang.core (outside code no registry serves): resource helpers on the
// Context of AppContextHolder.
package tv.guojiang.core.util;

public class UIUtils {

    public static int getColor(int colorRes) {
        return AppContextHolder.getContext().getResources().getColor(colorRes);
    }

    public static int dip2px(int dp) {
        return Math.round((float) dp * AppContextHolder.getContext().getResources().getDisplayMetrics().density);
    }
}
