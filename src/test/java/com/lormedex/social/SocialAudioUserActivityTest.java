/*
 * Opens SocialAudioUserActivity on the server state's room id, logged in as the -Duser property or
 * else the state's user. It then advances the main looper until the visible text shows the room
 * uid, the host's nickname and an "x" marker. From that text it checks every occupied seat's
 * nickname and the "x" plus box count. Finally it presses back and waits until the server drops
 * the user from the room's viewers and the activity is finishing.
 */
package com.lormedex.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gj.basemodule.common.ActivityConfig;
import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.common.ActivityStackManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.LiveServer;
import server.ServerRule;

/** The start: the room of the seed (-Dseed) for its user (-Duser), and what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class SocialAudioUserActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Walks the view tree depth first and appends the text of every shown, non-empty TextView, one
     * per line; for a non-group view the loop condition is false at once, so recursion stops
     * there.
     */
    private static void texts(View view, StringBuilder screen) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            screen.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), screen);
        }
    }

    @Test
    public void startOpensTheRoomOfTheSeed() throws Exception {
        LiveServer.State state = rule.server.state;
        UserInfoConfig.getInstance().id = System.getProperty("user", state.userId);
        LoginManager.getInstance().isLogin = true;
        LiveServer.Room room = state.rooms.get(state.roomId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialAudioUserActivity.class)
                .putExtra(ActivityConfig.EXTRA_RID, state.roomId);
        SocialAudioUserActivity activity = Robolectric.buildActivity(SocialAudioUserActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        // Each round advances 100 ms of looper time and rebuilds the text from scratch; without
        // setLength(0), text from an earlier round could satisfy the check.
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown.setLength(0);
            texts(screen, shown);
            return shown.indexOf(room.uid) >= 0 && shown.indexOf(state.users.get(room.hostId).nickname) >= 0
                    && shown.indexOf("x") >= 0;
        });
        System.out.print(shown);
        for (LiveServer.Seat seat : room.seats) {
            // An empty seat (mid null) passes, and an occupied seat needs its occupant's nickname
            // on screen.
            assertTrue(seat.mid == null || shown.indexOf(state.users.get(seat.mid).nickname) >= 0);
        }
        // With three boxes, for example, the screen must contain "x3".
        assertTrue(shown.indexOf("x" + room.boxes.size()) >= 0);
        assertTrue(screen.findViewById(R.id.iv_click_helper).isShown());

        // Removes every activity recorded before this one, so the back press below acts on a stack
        // holding only this activity.
        for (Activity old; (old = ActivityStackManager.getInstance().getPreviousActivity(activity)) != null; ) {
            ActivityStackManager.getInstance().remove(old);
        }
        activity.onBackPressed();
        // Leaving must both remove the user from the room's viewers on the server and finish the
        // activity.
        ServerRule.await(() -> !room.viewers.contains(UserInfoConfig.getInstance().id) && activity.isFinishing());
    }
}
