/*
 * Every screen is registered with EventBus from onCreate to onDestroy. floatingReady is static, so
 * a ReadyToShowFloatingEvent received by any live screen is seen by whichever screen resumes next.
 * That screen's check consumes the flag.
 */
package com.lormedex.feizao.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.feizao.live.model.event.ReadyToShowFloatingEvent;
import com.lormedex.feizao.ui.window.social.SocialFloatingManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens: a FragmentActivity, so a LifecycleOwner. A screen that comes to the
 * front shows the floating room: anew after the room announced it (ReadyToShowFloatingEvent),
 * else where it was left, unless the floating manager is paused.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private static boolean floatingReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onReadyToShowFloating(ReadyToShowFloatingEvent event) {
        // Only sets the flag; the window itself is shown or updated in the next onResume.
        floatingReady = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the window is attached, as the floating window needs its token.
        getWindow().getDecorView().post(() -> {
            SocialFloatingManager floating = SocialFloatingManager.getInstance();
            // The flag is read and reset before the paused check, so a paused manager drops a
            // pending ready signal instead of keeping it for a later resume.
            boolean ready = floatingReady;
            floatingReady = false;
            if (floating.isPaused()) {
                return;
            }
            if (ready) {
                floating.show(this);
            } else {
                floating.updateFloatingWindow(this);
            }
        });
    }
}
