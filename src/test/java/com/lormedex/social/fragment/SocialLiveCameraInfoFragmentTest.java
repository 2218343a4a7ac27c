/*
 * Drives SocialLiveCameraInfoFragment for room "5001" inside one BaseFragmentActivity, acting as
 * different users with or without the host flag. Results are read from three places: the test
 * server's state, the fragment's views and its newest dialog or popup (found by exact text), and
 * the EventBus events gathered by this test's catch-all subscriber. Every test calls open first.
 * It sets the user id, attaches a fresh fragment, waits for the host nickname and only then
 * registers for events, so event indexes count from that point.
 */
package com.lormedex.social.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.manager.LiveRoomManager;
import com.lormedex.feizao.live.model.event.ChatToEvent;
import com.lormedex.feizao.live.model.event.ShowGiftPanelEvent;
import com.lormedex.feizao.live.model.event.StartChatIM;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.social.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LiveServer;
import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SocialLiveCameraInfoFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Each test instance builds its own activity, and tearDown destroys it.
     */
    private final ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
    /**
     * Filled in posting order, and tests read the events back by index.
     */
    private final List<Object> events = new ArrayList<>();
    private SocialLiveCameraInfoFragment fragment;
    private View root;

    /**
     * Subscribes to Object, so every event posted on the default bus is recorded.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private LiveServer.Room room() {
        return rule.server.state.rooms.get("5001");
    }

    /**
     * A second call adds another fragment to the same container and repoints fragment and root at
     * it; the isRegistered check is needed because EventBus throws when the same subscriber
     * registers twice.
     */
    private void open(String user, boolean isHost) throws Exception {
        UserInfoConfig.getInstance().id = user;
        fragment = SocialLiveCameraInfoFragment.newInstance("5001", isHost, true);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        // "Host Lily" is the host nickname the test server holds for room 5001, so this waits
        // until the room data has loaded.
        ServerRule.await(() -> text(root, R.id.tv_host_nickname).equals("Host Lily"));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper first so the RecyclerView has laid out its rows; otherwise the view
     * holder lookup could return null.
     */
    private static View seat(View root, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) root.findViewById(R.id.recycler_video_views)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view showing this text in the newest dialog or popup. */
    private static void tap(String text, boolean inPopup) throws Exception {
        View top = inPopup ? shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                : ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ServerRule.await(() -> find(top, text) != null);
        find(top, text).performClick();
    }

    /**
     * Depth-first search that returns the first VISIBLE TextView whose text equals the given
     * string exactly, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws Exception {
        ServerRule.await(condition);
    }

    @Test
    public void openingShowsHostSeatsAndFollowIconOnlyToNonFollowers() throws Exception {
        open("10003", false);
        assertEquals(4, ((RecyclerView) root.findViewById(R.id.recycler_video_views)).getAdapter().getItemCount());
        assertEquals("Mia", text(seat(root, 0), R.id.tvName));
        // User 10003 gets no follow icon, while 10002 does.
        assertEquals(View.GONE, root.findViewById(R.id.iv_follow_host).getVisibility());
        open("10002", false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_follow_host).getVisibility());

        root.findViewById(R.id.iv_follow_host).performClick();
        // Follows are stored as "follower>followee" strings, for example "10002>10001".
        await(() -> rule.server.state.follows.contains("10002>10001"));
        await(() -> root.findViewById(R.id.iv_follow_host).getVisibility() == View.GONE);
    }

    @Test
    public void seatTapsLinkOpenCardsOrAskForGifts() throws Exception {
        open("10002", false);
        seat(root, 2).performClick();
        await(() -> "10002".equals(room().seats.get(2).mid));
        await(() -> "You are on the seat".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 holds the event from the seat tap above, so the gift button on row 1 posts slot
        // 2 and a tap on the host area posts slot 0.
        seat(root, 1).findViewById(R.id.ivGift).performClick();
        root.findViewById(R.id.rl_host).performClick();
        assertEquals(2, ((ShowGiftPanelEvent) events.get(1)).slot);
        assertEquals(0, ((ShowGiftPanelEvent) events.get(2)).slot);
        seat(root, 0).performClick();
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mia") != null);
        root.findViewById(R.id.tv_host_nickname).performClick();
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Host Lily") != null);
        // Following from the host card sends exactly one socket message carrying the follower's
        // uid and hides the host follow icon.
        tap("Follow", false);
        await(() -> rule.server.state.socketMessages.size() == 1);
        assertEquals("10002", rule.server.state.socketMessages.get(0).get("uid").getAsString());
        assertEquals(View.GONE, root.findViewById(R.id.iv_follow_host).getVisibility());

        // As host 10001, tapping the host area posts nothing, so the count stays at 3.
        open("10001", true);
        root.findViewById(R.id.rl_host).performClick();
        assertEquals(3, events.size());
    }

    @Test
    public void userCardControlsReachTheirListeners() throws Exception {
        open("10001", true);
        seat(root, 0).performClick();
        tap("Follow", false);
        await(() -> rule.server.state.follows.contains("10001>10003"));
        // Each control is tapped on a card freshly opened from seat 0; "Mention" leads to the
        // ChatToEvent at index 0 and "Private chat" to the StartChatIM at index 1.
        String[] controls = {"Mention", "Private chat", "Follow as broadcaster", "Make control admin"};
        for (String control : controls) {
            seat(root, 0).performClick();
            tap(control, false);
        }
        // Making someone control admin must update both the server room and LiveRoomManager's
        // local list.
        await(() -> room().controlAdmins.contains("10003") && LiveRoomManager.getInstance().controlAdmins.size() == 1);
        assertEquals("10003", ((ChatToEvent) events.get(0)).mid);
        assertEquals("Mia", ((StartChatIM) events.get(1)).nickname);
        seat(root, 0).performClick();
        tap("Remove control admin", false);
        await(() -> room().controlAdmins.isEmpty() && LiveRoomManager.getInstance().controlAdmins.isEmpty());

        seat(root, 0).performClick();
        tap("Report", false);
        // "Abuse" is recorded with reason "2", and the report's id is the room id "5001".
        tap("Abuse", false);
        await(() -> rule.server.state.reports.size() == 1);
        assertEquals("5001", rule.server.state.reports.get(0).get("id").value);
        assertEquals("2", rule.server.state.reports.get(0).get("reason").value);

        seat(root, 0).performClick();
        tap("Profile", false);
        // Builds the activity from the intent that "Profile" started on the host activity.
        OVOOtherActivity page = Robolectric.buildActivity(OVOOtherActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        await(() -> find(page.getWindow().getDecorView(), "Mia, 1 fans") != null);

        seat(root, 0).performClick();
        // "Mic" opens a choice where "Close mic" turns voice off for seat index 0.
        tap("Mic", false);
        tap("Close mic", false);
        await(() -> !room().seats.get(0).voiceOpen);
    }

    @Test
    public void seatMenuSwitchesMicAndKicksFromTheSeat() throws Exception {
        open("10001", true);
        // The menu's seat number counts from 1: number 2 acts on room seat index 1, which is the
        // row that later shows "2".
        fragment.showAnchorMenu("10004", 2);
        tap("Open mic", false);
        await(() -> room().seats.get(1).voiceOpen);
        fragment.showAnchorMenu("10004", 2);
        // Kicking goes through a confirmation dialog whose message names seat 2, and the second
        // "Kick off the seat" is that dialog's button; an emptied row shows its number instead of
        // a name.
        tap("Kick off the seat", false);
        tap("Kick the anchor off seat 2?", false);
        tap("Kick off the seat", false);
        await(() -> room().seats.get(1).mid == null);
        await(() -> text(seat(root, 1), R.id.tvName).equals("2"));
    }

    @Test
    public void banUnbanAndKickAskThenActOnTheServer() throws Exception {
        open("10004", false);
        // With true, the popup's title view dialog_tv_ti is not shown; banning then asks to
        // confirm a 2-hour ban.
        fragment.showBanDialog("10002", true);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_tv_ti).isShown());
        tap("Ban", true);
        tap("Ban this user from talking for 2 hours?", false);
        tap("Confirm", false);
        await(() -> room().banned.contains("10002"));
        fragment.showBanDialog("10002", false);
        tap("Unban", true);
        tap("Confirm", false);
        await(() -> room().banned.isEmpty());
        // Puts 10002 among the viewers directly so the kick has someone to remove; the acting user
        // 10004 must stay.
        room().viewers.add("10002");
        fragment.showManageDialog("10002", true);
        tap("Kick", true);
        tap("Confirm", false);
        await(() -> !room().viewers.contains("10002"));
        assertTrue(room().viewers.contains("10004"));
    }
}
