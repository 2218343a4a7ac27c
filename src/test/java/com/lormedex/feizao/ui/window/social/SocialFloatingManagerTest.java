/*
 * Checks SocialFloatingManager, the floating window standing in for a social room while the user
 * is on another screen. Before each test the singleton is reset, user 10002 becomes a viewer of
 * room 5001, and the room is prepared and floated from the room activity, which is then paused
 * while another activity resumes. The tests find the window among WindowManagerGlobal's root
 * views, drive it with clicks and raw touches, and answer its confirm dialogs. A leave is checked
 * by the viewer disappearing from the local server's room.
 */
package com.lormedex.feizao.ui.window.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.common.ActivityConfig;
import com.gj.basemodule.config.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.feizao.live.model.event.FinishSocialActivityEvent;
import com.lormedex.social.SocialAudioUserActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SocialFloatingManagerTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private SocialFloatingManager manager;
    private final ActivityController<BaseFragmentActivity> other = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
    private final ActivityController<BaseFragmentActivity> room = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
    private int finishes;
    private int listened;

    @Subscribe
    public void onFinish(FinishSocialActivityEvent event) {
        finishes++;
    }

    @Before
    public void floatTheRoom() throws Exception {
        // Clears the static instance so each test gets a fresh manager instead of the previous
        // test's window.
        Field instance = SocialFloatingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = SocialFloatingManager.getInstance();
        UserInfoConfig.getInstance().id = "10002";
        rule.server.state.rooms.get("5001").viewers.add("10002");
        SocialLiveAnchorCameraInfoBean host = new SocialLiveAnchorCameraInfoBean();
        host.nickname = "Host Lily";
        manager.prepare(host, null, "5001");
        // showIfActive returns to the room by starting the room activity class with
        // FLAG_ACTIVITY_REORDER_TO_FRONT, as the asserts below check.
        manager.showIfActive(room.get());
        Intent started = shadowOf(room.get()).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // Puts the room in the background with the other activity in front, the state every test
        // starts from.
        room.pause();
        other.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the looper first so a pending add or removal has run, then returns the root view
     * holding ivClose, or null once the window is gone.
     */
    private static View window() {
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name);
            if (view.findViewById(R.id.ivClose) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * One raw touch at x, y in the view's coordinates, with its down time and event time both set
     * to now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Any text other than positive taps the negative button.
     */
    private void tapDialog(String text) {
        View root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        root.findViewById(text.equals("positive") ? R.id.tv_confirm_positive : R.id.tv_confirm_negative).performClick();
    }

    private static TextView message() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_message);
    }

    @Test
    public void backFloatsTheRoomAgainAfterAReturnAndAViewersCloseAsksToLeave() throws Exception {
        ActivityController<SocialAudioUserActivity> social = Robolectric.buildActivity(SocialAudioUserActivity.class,
                new Intent(other.get(), SocialAudioUserActivity.class).putExtra(ActivityConfig.EXTRA_RID, "5001")).setup();
        ServerRule.await(() -> social.get().getSupportFragmentManager().findFragmentById(R.id.fl_audio_layer) != null);
        // Back floats the room; on the first pass a tap on the window returns to the room, and the
        // second back must float it again.
        for (int i = 0; i < 2; i++) {
            social.get().onBackPressed();
            assertNotNull(shadowOf(social.get()).getNextStartedActivity());
            social.pause();
            other.resume();
            if (i == 0) {
                window().performClick();
                assertNotNull(shadowOf(other.get()).getNextStartedActivity());
                other.pause();
                social.resume();
            }
        }
        // A viewer's close asks to leave in dark text (luminance under 0.2); the negative answer
        // leaves the room on the server and finishes the room activity.
        window().findViewById(R.id.ivClose).performClick();
        assertEquals("Leave this room?", message().getText().toString());
        assertTrue(Color.luminance(message().getCurrentTextColor()) < 0.2f);
        tapDialog("negative");
        ServerRule.await(() -> !rule.server.state.rooms.get("5001").viewers.contains("10002") && social.get().isFinishing());
    }

    @Test
    public void floatsOnTheScreenUnderTheRoomWithTheHintOnce() {
        View window = window();
        assertEquals("Host Lily", ((TextView) window.findViewById(R.id.tvName)).getText().toString());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // The window sits at the bottom right, 74 dp converted to pixels above the edge; the
        // first-time hint flag is cleared once the window shows, and the hint group is hidden
        // after five seconds.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
        assertEquals(Math.round(74 * window.getResources().getDisplayMetrics().density), params.y);
        assertFalse(AppConfig.getInstance().showFloatingHint);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(window().findViewById(R.id.groupFirstHint).isShown());

        // Offline greys the avatar with a colour filter and hides the animated image; online
        // removes the filter again.
        manager.setOnline(false);
        assertNotNull(((ImageView) window().findViewById(R.id.ivAvatar)).getColorFilter());
        assertEquals(View.INVISIBLE, window().findViewById(R.id.gifImageView).getVisibility());
        manager.setOnline(true);
        assertNull(((ImageView) window().findViewById(R.id.ivAvatar)).getColorFilter());
        manager.dismiss();
        assertNull(window());

        // A paused manager does not return to the room on showIfActive.
        manager.prepare(new SocialLiveAnchorCameraInfoBean(), false, "5001");
        manager.pause();
        manager.showIfActive(room.get());
        assertNull(shadowOf(room.get()).getNextStartedActivity());
    }

    @Test
    public void dragMovesTheWindowAndATapReturnsToTheRoom() {
        View window = window();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // A drag of −40, −20 in touch coordinates moves the window by +40, +20 because
        // bottom-right gravity measures x and y from that corner, and a drag does not count as a
        // tap.
        touch(window, MotionEvent.ACTION_DOWN, 300, 400);
        touch(window, MotionEvent.ACTION_MOVE, 260, 380);
        touch(window, MotionEvent.ACTION_UP, 260, 380);
        assertEquals(x + 40, params.x);
        assertEquals(y + 20, params.y);
        assertNull(shadowOf(other.get()).getNextStartedActivity());

        // Moving the window to another activity keeps the dragged position.
        manager.updateFloatingWindow(room.get());
        assertEquals(x + 40, ((WindowManager.LayoutParams) window().getLayoutParams()).x);
        // A down and up at the same point is a tap: it returns to the room with reorder-to-front
        // and leaves the manager paused.
        touch(window(), MotionEvent.ACTION_DOWN, 300, 400);
        touch(window(), MotionEvent.ACTION_UP, 300, 400);
        Intent back = shadowOf(room.get()).getNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(manager.isPaused());
    }

    @Test
    public void closeAsksByRoleThenLeavesTheRoom() throws Exception {
        // Registers this test so onFinish counts FinishSocialActivityEvent posts.
        EventBus.getDefault().register(this);
        window().findViewById(R.id.ivClose).performClick();
        tapDialog("negative");
        // The negative answer leaves on the server, posts one finish event and removes the window.
        ServerRule.await(() -> !rule.server.state.rooms.get("5001").viewers.contains("10002"));
        assertEquals(1, finishes);
        assertNull(window());

        // With the second argument true, close posts the finish event at once, with no dialog
        // answered.
        manager.prepare(new SocialLiveAnchorCameraInfoBean(), true, "5001");
        manager.updateFloatingWindow(other.get());
        window().findViewById(R.id.ivClose).performClick();
        assertEquals(2, finishes);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void closeWithConfirmReturnsClosesOrAsks() {
        // For the floated room 5001, closeWithConfirm returns to it without calling the listener.
        manager.closeWithConfirm("5001", v -> listened++);
        assertEquals(0, listened);
        assertTrue(shadowOf(other.get()).getNextStartedActivity() != null || shadowOf(room.get()).getNextStartedActivity() != null);

        manager.updateFloatingWindow(other.get());
        // For another room it asks with the anchor close hint; positive calls the listener once
        // and removes the window, and with no window the next call runs the listener at once.
        manager.closeWithConfirm("5002", v -> listened++);
        assertEquals(0, listened);
        assertEquals(other.get().getString(R.string.anchor_close_floting_dialog_hint), message().getText().toString());
        tapDialog("positive");
        assertEquals(1, listened);
        assertNull(window());
        manager.closeWithConfirm("5002", v -> listened++);
        assertEquals(2, listened);
    }
}
