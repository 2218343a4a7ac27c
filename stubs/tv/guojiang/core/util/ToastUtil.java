// Stand-in for tv.guojiang.core (outside code no registry serves): a short toast.
package tv.guojiang.core.util;

import android.widget.Toast;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
