// Stand-in for tv.guojiang.core (outside code no registry serves): holds the application Context
// that FeizaoApp hands it at start.
package tv.guojiang.core.util;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
