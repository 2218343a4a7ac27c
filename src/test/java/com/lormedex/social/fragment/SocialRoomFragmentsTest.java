/*
 * Attaches social room fragments to one shared BaseFragmentActivity as user 10002 and checks their
 * behaviour. Guide fragments show one guide image per tap and call their finish listener after the
 * last one. The audio layer loads room 5001, shows a welcome toast, picks its background from
 * RoomState status and joins, then leaves, the room's viewers. The bottom strip lists the seats
 * and reloads on a tap.
 */
package com.lormedex.social.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.live.room.state.RoomState;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.social.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SocialRoomFragmentsTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private final BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
    /**
     * Counts finish-listener calls; the listener lambdas increment it.
     */
    private int finished;

    private View show(Fragment fragment) {
        UserInfoConfig.getInstance().id = "10002";
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * At step i only guides[i] is VISIBLE, the others are GONE and no finish has happened yet;
     * then a tap on the click helper advances, so n guides use n taps.
     */
    private void stepThrough(View root, int... guides) {
        for (int i = 0; i < guides.length; i++) {
            for (int j = 0; j < guides.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, root.findViewById(guides[j]).getVisibility());
            }
            assertEquals(0, finished);
            root.findViewById(R.id.iv_click_helper).performClick();
        }
    }

    @Test
    public void guidesStepOneImageAPerTapThenFinish() {
        SocialLiveAudioUserGuideFragment user = SocialLiveAudioUserGuideFragment.newInstance();
        View root = show(user);
        // Tapping close before any listener is set still leaves the first guide showing, which
        // stepThrough checks next.
        root.findViewById(R.id.rl_close).performClick();
        stepThrough(root, R.id.iv_guide_1, R.id.iv_guide_2, R.id.iv_guide_3);
        user.setOnFinishListener(() -> finished++);
        // The fourth tap after three guides finishes the guide, and close calls the listener
        // again, bringing the count to 2.
        root.findViewById(R.id.iv_click_helper).performClick();
        assertEquals(1, finished);
        root.findViewById(R.id.rl_close).performClick();
        assertEquals(2, finished);

        finished = 0;
        // The host guide starts at image 2 and has four steps; its listener is set before, so the
        // last tap in stepThrough finishes it once.
        SocialLiveHostGuideFragment host = SocialLiveHostGuideFragment.newInstance();
        host.setOnFinishListener(() -> finished++);
        root = show(host);
        stepThrough(root, R.id.iv_guide_2, R.id.iv_guide_3, R.id.iv_guide_4, R.id.iv_guide_5);
        assertEquals(1, finished);
    }

    @Test
    public void audioLayerShowsRoomUidNoticeAndFallbackBackground() throws Exception {
        // With no audioBg set, the background falls back by status: 8 gives bg_live_duoren and 0
        // gives bg_live_duoren_ready.
        UserInfoConfig.getInstance().audioBg = null;
        for (int status : new int[]{8, 0}) {
            RoomState.getInstance().status = status;
            SocialLiveAudioUserLayerFragment layer = SocialLiveAudioUserLayerFragment.newInstance("5001");
            View root = show(layer);
            ServerRule.await(() -> text(root, R.id.tv_anchor_id).equals("Room ID: 880001"));
            assertEquals("Welcome to Lily's voice room", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            ImageView background = root.findViewById(R.id.ivAudioBg);
            assertEquals(status == 8 ? R.drawable.bg_live_duoren : R.drawable.bg_live_duoren_ready,
                    shadowOf(background.getDrawable()).getCreatedFromResId());
            assertTrue(rule.server.state.rooms.get("5001").viewers.contains("10002"));
            if (status == 0) {
                // finishLive finishes the shared activity; the wait after the loop then checks
                // that the user has left the room's viewers.
                layer.finishLive();
                assertTrue(activity.isFinishing());
            }
        }
        ServerRule.await(() -> !rule.server.state.rooms.get("5001").viewers.contains("10002"));
    }

    @Test
    public void bottomStripListsTheSeatsAndReloadsOnATap() throws Exception {
        View root = show(SocialLiveCameraInfoBottomFragment.newInstance("5001"));
        RecyclerView list = root.findViewById(R.id.recycler_video_views);
        ServerRule.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Room ID: 880001", text(root, R.id.tv_room_num));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mia", text(list.getChildAt(0), R.id.tvName));
        // An empty seat row shows its seat number, so index 2 reads "3".
        assertEquals("3", text(list.getChildAt(2), R.id.tvName));

        // Changes the server directly; tapping row 3 makes the strip reload, so row 2 then shows
        // user 10002's nickname "Tom".
        rule.server.state.rooms.get("5001").seats.get(2).mid = "10002";
        list.getChildAt(3).performClick();
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return text(list.getChildAt(2), R.id.tvName).equals("Tom");
        });
    }
}
