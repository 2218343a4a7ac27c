/*
 * Checks LiveBoxLayout and LiveBoxQueue by idling the main looper clock, so each idled second
 * advances the box countdowns by one. Claims go to the local server in ServerRule, where room 5001
 * holds boxes such as b1 and b2 whose taken, expired and leftTime fields the tests set to choose
 * the server's answer. The tests read the count badge, countdown text and background, the panel
 * dialog text, toasts, and the skin chosen by box type and by the boxStyle attribute.
 */
package com.lormedex.feizao.live.ui.livebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.api.LiveApi;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import server.LiveServer;
import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LiveBoxLayoutTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private final BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
    private LiveBoxLayout layout;
    private int gifts;

    @Before
    public void setUp() {
        // Every test uses room 5001 with anchor 10001, matching the server's room; gifts counts
        // calls of the package-gift listener.
        LiveCommonInfoBean.setLiveCommonInfoBean(new LiveCommonInfoBean("5001"));
        layout = new LiveBoxLayout(activity, null);
        activity.setContentView(layout);
        layout.setAnchorAndRoomId("10001", "5001");
        layout.setOnGetBoxPackageGiftListener(() -> gifts++);
    }

    /**
     * Moves the main looper clock forward, running any ticks that fall due in that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static LiveBoxBean box(String id, long leftTime, int type) {
        LiveBoxBean box = new LiveBoxBean();
        box.boxId = id;
        box.leftTime = leftTime;
        box.type = type;
        return box;
    }

    private String text(int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    private static String panelText() {
        Dialog panel = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing, so callers can wait on the text appearing.
        return panel != null && panel.isShowing() ? ((TextView) panel.findViewById(R.id.tv_panel_text)).getText().toString() : null;
    }

    private static int resId(View view) {
        // The drawable resource the view's background was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private LiveServer.Box serverBox(String id) {
        return rule.server.state.rooms.get("5001").boxes.stream().filter(b -> b.boxId.equals(id)).findFirst().get();
    }

    private void tap() {
        layout.findViewById(R.id.rl_box).performClick();
    }

    @Test
    public void boxesDropCountAndCountDownToTheClaim() {
        // A fresh layout is invisible until its first box; adding one shows it and starts the drop
        // animation, which is hidden again within a second.
        assertEquals(View.INVISIBLE, layout.getVisibility());
        layout.addBox(box("a", 3, 0));
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.animator_drop).getVisibility());
        layout.addBox(box("b", 60, 0));
        idle(1000);
        assertEquals(View.INVISIBLE, layout.findViewById(R.id.animator_drop).getVisibility());
        // Two boxes show x2, and the head box's 3 seconds show as 00:03 with the countdown
        // background.
        assertEquals("x2", text(R.id.tv_box_count));
        assertEquals("00:03", text(R.id.tv_box_show));
        assertEquals(R.drawable.bg_treasure_box_count_down, resId(layout.findViewById(R.id.tv_box_show)));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.iv_box_close).getVisibility());
        tap();
        // Tapping before the box opens shows a panel whose text counts down along with the box.
        assertEquals("The box opens in 00:03", panelText());
        idle(1000);
        assertEquals("The box opens in 00:02", panelText());
        idle(2000);
        assertEquals("The box opens in 00:00", panelText());
        idle(1000);
        // One second after the panel shows 00:00 the head switches to the claim text, the claim
        // background and the open image.
        assertEquals("领取", text(R.id.tv_box_show));
        assertEquals(R.drawable.bg_treasure_box_get, resId(layout.findViewById(R.id.tv_box_show)));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.iv_box_open).getVisibility());
    }

    @Test
    public void claimOpensTheBoxOnTheServerAndStartsTheNext() throws Exception {
        // Loads the room's boxes from the server, as the room screen would.
        LiveApi.getInstance().getRoomExtraInfo("5001").subscribe(info -> layout.addBoxes(info.boxList));
        ServerRule.await(() -> "x2".equals(text(R.id.tv_box_count)) || layout.getVisibility() == View.VISIBLE);
        idle(1000);
        tap();
        tap();
        ServerRule.await(() -> "You got a rose x10".equals(panelText()));
        // A successful claim marks b1 taken on the server, fires the gift listener once, drops the
        // count to x1 and starts the next box's countdown, at least a minute long since it begins
        // with 01:.
        assertTrue(serverBox("b1").taken);
        assertEquals(1, gifts);
        assertEquals("x1", text(R.id.tv_box_count));
        assertEquals(R.drawable.bt_live_bx_year, resId(layout.findViewById(R.id.iv_box_close)));
        assertTrue(text(R.id.tv_box_show).startsWith("01:"));
        assertNull(ShadowToast.getLatestToast());

        // With b2 at zero on the server and 91 seconds idled, the client countdown ends too; the
        // coin reward does not call the gift listener, and claiming the last box hides the layout.
        serverBox("b2").leftTime = 0;
        idle(91000);
        tap();
        ServerRule.await(() -> "You got 500 coins".equals(panelText()));
        assertEquals(1, gifts);
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void removedHeadStopsTimer() {
        LiveBoxBean head = box("h", 30, 0);
        layout.addBoxes(Arrays.asList(head, box("n", 0, 0)));
        idle(1000);
        layout.removeBox(head);
        idle(2000);
        assertEquals("领取", text(R.id.tv_box_show));
    }

    @Test
    public void failedClaimsKeepDropOrReloadTheBox() throws Exception {
        // With the password flag off the claim is refused with a panel, and the box stays, so the
        // count is still x1.
        rule.server.state.rooms.get("5001").boxPasswordEntered = false;
        layout.addBox(box("b1", 0, 0));
        idle(1000);
        tap();
        ServerRule.await(() -> "Enter the room's box password to claim this box".equals(panelText()));
        assertEquals("x1", text(R.id.tv_box_count));
        rule.server.state.rooms.get("5001").boxPasswordEntered = true;

        serverBox("b1").taken = true;
        serverBox("b2").expired = true;
        // Each refusal for a box that cannot be claimed (unknown id, taken, expired) shows the
        // server's message as a toast; being the only box, it leaves the layout hidden.
        for (String[] gone : new String[][]{{"zz", "the box is gone"}, {"b1", "the box is already taken"}, {"b2", "the box has expired"}}) {
            layout.clearBoxes();
            layout.addBox(box(gone[0], 0, 0));
            idle(1000);
            tap();
            ServerRule.await(() -> gone[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, layout.getVisibility());
        }

        serverBox("b1").taken = false;
        serverBox("b2").expired = false;
        // After this claim the count reaches x2, more than the one box added, so the layout has
        // reloaded the room's boxes from the server.
        layout.addBox(box("b2", 0, 1));
        idle(1000);
        tap();
        ServerRule.await(() -> "x2".equals(text(R.id.tv_box_count)));
        idle(1000);
        assertEquals("领取", text(R.id.tv_box_show));

        // With b1 ten minutes away on the server, the claim is refused with a toast and the count
        // stays x2.
        serverBox("b1").leftTime = 600;
        tap();
        ServerRule.await(() -> "the box is not open yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("x2", text(R.id.tv_box_count));
    }

    @Test
    public void removeRestoreClearReleaseAndSkins() {
        // A type 1 box drops with the year skin; removing it leaves one box with the plain skin.
        LiveBoxBean year = box("y", 30, 1);
        layout.addBoxes(Arrays.asList(year, box("p", 30, 0)));
        assertEquals(R.drawable.bt_live_bx_year, resId(layout.findViewById(R.id.iv_drop_1)));
        idle(1000);
        layout.removeBoxes(Collections.singletonList(year));
        assertEquals("x1", text(R.id.tv_box_count));
        assertEquals(R.drawable.bt_live_bx, resId(layout.findViewById(R.id.iv_box_close)));
        // After release, sixty idled seconds never reach the claim text, so the countdown has
        // stopped; restoreBoxes then leaves the layout gone.
        layout.release();
        idle(60000);
        assertFalse("领取".equals(text(R.id.tv_box_show)));
        layout.restoreBoxes();
        assertEquals(View.GONE, layout.getVisibility());
        layout.addBox(box("q", 30, 0));
        layout.clearBoxes();
        idle(1000);
        assertEquals(View.GONE, layout.findViewById(R.id.tv_box_count).getVisibility());

        // boxStyle set to true switches the closed and open images to the social skins.
        LiveBoxLayout social = new LiveBoxLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.boxStyle, "true").build());
        social.addBoxes(Collections.singletonList(box("s", 30, 0)));
        assertEquals(R.drawable.bt_live_bx_social, resId(social.findViewById(R.id.iv_box_close)));
        assertEquals(R.drawable.img_open_box_1_social, resId(social.findViewById(R.id.iv_open_1)));
    }

    @Test
    public void queueDeductsTheTimeABoxWaited() {
        // The queue deducts waiting time: after 34 idled seconds first's 10 seconds have run out,
        // so refreshTop gives 0. second waited 30 plus 15 seconds, so 120 − 45 = 75, and a second
        // refresh still gives 75, so time is not deducted twice.
        LiveBoxQueue queue = new LiveBoxQueue();
        LiveBoxBean first = box("1", 10, 0);
        queue.add(first);
        idle(4000);
        LiveBoxBean second = box("2", 120, 0);
        queue.add(second);
        idle(30000);
        assertEquals(0, queue.refreshTop().leftTime);
        assertEquals(first, queue.poll());
        idle(15000);
        assertEquals(75, queue.refreshTop().leftTime);
        assertEquals(75, queue.refreshTop().leftTime);
    }
}
