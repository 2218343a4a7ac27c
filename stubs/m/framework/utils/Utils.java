// Stand-in for m.framework (outside code no registry serves): screen metrics.
package m.framework.utils;

import android.content.Context;

public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
