/*
 * Binds the item binders into real RecyclerViews inside one activity and reads back the bound
 * views. The audio seat binder is checked across seat states, ripple and crown tiers, then the
 * controller dialog's admin list and the PK contribution rows. Callback arguments are appended as
 * arrays to the shared clicks list, in call order. list attaches everything with a tall content
 * view, so every row gets a view holder before it is inspected.
 */
package com.lormedex.social.itembinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.manager.LiveVoiceManager;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.feizao.live.model.SocialPKUser;
import com.lormedex.feizao.live.model.http.CrownConfig;
import com.lormedex.feizao.ui.widget.RippleView;
import com.lormedex.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class SocialItemBindersTest {
    private final Activity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
    /**
     * Each binder callback appends its arguments as one array, in call order.
     */
    private final List<Object[]> clicks = new ArrayList<>();

    private RecyclerView list(MultiTypeAdapter adapter, List<?> items) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setItems(items);
        view.setAdapter(adapter);
        // A 20000 px height lets every row of these short lists be laid out, so the view holder
        // lookup by position never returns null.
        activity.setContentView(view, new ViewGroup.LayoutParams(-1, 20000));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void rebind(RecyclerView list, int position) {
        // Notifies a change with payload 0 and idles the looper so the rebind runs before the row
        // is read.
        list.getAdapter().notifyItemChanged(position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Reads the avatar border as the fill color of its GradientDrawable background; the cast fails
     * if the background is another drawable type.
     */
    private static int border(View avatar) {
        return ((GradientDrawable) avatar.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Builds an enabled, voice-open, talking seat named "user" plus mid; playing may be null,
     * which the empty seat uses.
     */
    private static SocialLiveAnchorCameraInfoBean seat(String mid, Boolean playing, int position) {
        SocialLiveAnchorCameraInfoBean seat = new SocialLiveAnchorCameraInfoBean();
        seat.mid = mid;
        seat.isPlaying = playing;
        seat.disable = false;
        seat.position = position;
        seat.nickname = "user" + mid;
        seat.isOpenVoice = true;
        seat.isTalking = true;
        return seat;
    }

    private RecyclerView audioSeats(List<SocialLiveAnchorCameraInfoBean> seats, List<CrownConfig> crowns) {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The callback receives the seat bean, its adapter position and whether the info area was
        // tapped.
        SocialLiveAnchorAudioInfoItemBinder binder = new SocialLiveAnchorAudioInfoItemBinder(activity,
                (seat, pos, isInfo) -> {
                    clicks.add(new Object[]{seat, pos, isInfo});
                    return Unit.INSTANCE;
                });
        // Crown config is set before the list binds, so the first bind already uses it.
        binder.updateCrownConfig(crowns);
        adapter.register(SocialLiveAnchorCameraInfoBean.class, binder);
        return list(adapter, seats);
    }

    @Test
    public void audioSeatsShowEachState() {
        UserInfoConfig.getInstance().id = "me";
        // Voice is off globally, so the user's own talking seat (row 2) shows no ripple.
        LiveVoiceManager.getInstance().voiceEnabled = false;
        SocialLiveAnchorCameraInfoBean quiet = seat("a", true, 1);
        quiet.isOpenVoice = false;
        quiet.modSex = 2;
        quiet.totalScore = 321;
        quiet.isBoss = true;
        SocialLiveAnchorCameraInfoBean talking = seat("b", true, 2);
        talking.modSex = 1;
        SocialLiveAnchorCameraInfoBean mine = seat("me", true, 3);
        SocialLiveAnchorCameraInfoBean locked = seat(null, false, 4);
        locked.isLock = true;
        locked.isBoss = true;
        SocialLiveAnchorCameraInfoBean empty = seat(null, null, 5);
        SocialLiveAnchorCameraInfoBean disabled = seat("c", true, 6);
        disabled.disable = true;
        RecyclerView list = audioSeats(Arrays.asList(quiet, talking, mine, locked, empty, disabled), Collections.emptyList());

        assertEquals("usera", ((TextView) row(list, 0, R.id.tvAnchorName)).getText().toString());
        assertEquals("321", ((TextView) row(list, 0, R.id.tvStar)).getText().toString());
        assertEquals("1", ((TextView) row(list, 0, R.id.tvMiniPosition)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0, R.id.ivQuiet).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0, R.id.ivBossCover).getVisibility());
        // modSex 2 gives border 0xFFFA4FE5, modSex 1 gives 0xFF1DB5FF, and a seat without modSex
        // set is white.
        assertEquals(0xFFFA4FE5, border(row(list, 0, R.id.ivAvatar)));
        // A closed voice shows ivQuiet and no ripple even though isTalking is true.
        assertFalse(((RippleView) row(list, 0, R.id.rippleView)).isRunning());
        // With an empty crown list no crown is shown.
        assertEquals(View.GONE, row(list, 0, R.id.ivRankCrown).getVisibility());

        assertEquals(View.GONE, row(list, 1, R.id.ivQuiet).getVisibility());
        assertEquals(0xFF1DB5FF, border(row(list, 1, R.id.ivAvatar)));
        assertTrue(((RippleView) row(list, 1, R.id.rippleView)).isRunning());
        assertEquals(0xFFFFFFFF, border(row(list, 2, R.id.ivAvatar)));
        assertFalse(((RippleView) row(list, 2, R.id.rippleView)).isRunning());

        // A locked seat shows the lock and the boss badge and hides its info; an empty seat shows
        // the clean layout with large position "5" and no boss; a disabled occupied seat also
        // falls to the clean layout.
        assertEquals(View.VISIBLE, row(list, 3, R.id.rlLock).getVisibility());
        assertEquals(View.GONE, row(list, 3, R.id.rlInfoContainer).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3, R.id.ivBoss).getVisibility());
        assertEquals(View.VISIBLE, row(list, 4, R.id.rlClean).getVisibility());
        assertEquals("5", ((TextView) row(list, 4, R.id.tvLargePos)).getText().toString());
        assertEquals(View.GONE, row(list, 4, R.id.ivBoss).getVisibility());
        assertEquals(View.VISIBLE, row(list, 5, R.id.rlClean).getVisibility());

        // The info tap on row 0 yields (quiet, 0, true), the clean tap on row 4 yields (empty, 4,
        // false) and the lock tap also reports false; positions are adapter indexes, not
        // seat.position.
        row(list, 0, R.id.rlInfoContainer).performClick();
        row(list, 4, R.id.rlClean).performClick();
        row(list, 3, R.id.rlLock).performClick();
        assertSame(quiet, clicks.get(0)[0]);
        assertEquals(0, clicks.get(0)[1]);
        assertEquals(true, clicks.get(0)[2]);
        assertSame(empty, clicks.get(1)[0]);
        assertEquals(4, clicks.get(1)[1]);
        assertEquals(false, clicks.get(1)[2]);
        assertEquals(false, clicks.get(2)[2]);
    }

    @Test
    public void audioSeatOfTheUserRipplesOnlyWithVoiceEnabled() {
        UserInfoConfig.getInstance().id = "me";
        LiveVoiceManager.getInstance().voiceEnabled = true;
        RecyclerView list = audioSeats(Arrays.asList(seat("me", true, 1), seat("b", true, 2)), Collections.emptyList());
        // Rows 0 and 1 are each checked twice with a rebind in between, so ripples must keep
        // running across rebinds when voice is on.
        for (int i = 0; i < 4; i++) {
            assertTrue(((RippleView) row(list, i % 2, R.id.rippleView)).isRunning());
            rebind(list, i % 2);
        }
    }

    @Test
    public void crownTiersFollowScoreAndRankType() {
        List<CrownConfig> crowns = new ArrayList<>();
        for (int end : new int[]{100, 500, 2000}) {
            CrownConfig crown = new CrownConfig();
            crown.end = end;
            crowns.add(crown);
        }
        List<SocialLiveAnchorCameraInfoBean> seats = new ArrayList<>();
        for (int score : new int[]{99, 100, 500, 2000, 5}) {
            SocialLiveAnchorCameraInfoBean seat = seat("s" + score, true, seats.size() + 1);
            // The first four seats use rank type 1 and the fifth uses rank type 2.
            seat.totalRankType = seats.size() < 4 ? 1 : 2;
            seat.totalScore = score;
            seats.add(seat);
        }
        RecyclerView list = audioSeats(seats, crowns);
        // Traced against ends 100/500/2000: 99 gives copper, 100 silver, 500 gold and 2000
        // diamond, so a score equal to an end moves up a tier; rank type 2 shows the bomb whatever
        // the score.
        int[] expected = {R.drawable.icon_live_crown_4_copper, R.drawable.icon_live_crown_3_silver,
                R.drawable.icon_live_crown_2_gold, R.drawable.icon_live_crown_1_diamond, R.drawable.icon_live_crown_5_bomb};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], resId(((ImageView) row(list, i, R.id.ivRankCrown)).getDrawable()));
        }
        // Crowned rows put the crown background behind the position number, while the rank-type-2
        // row gets the plain number background.
        assertEquals(R.drawable.bg_live_voice_crown, resId(row(list, 0, R.id.tvMiniPosition).getBackground()));
        assertEquals(R.drawable.bg_live_voice_number, resId(row(list, 4, R.id.tvMiniPosition).getBackground()));
        // Switching row 4 to type 0 and back to 2, with a rebind after each change, must leave the
        // crown visible.
        seats.get(4).totalRankType = 0;
        rebind(list, 4);
        seats.get(4).totalRankType = 2;
        rebind(list, 4);
        assertEquals(View.VISIBLE, row(list, 4, R.id.ivRankCrown).getVisibility());
    }

    @Test
    public void controllerDialogListsAdminsAndCancelsByPosition() {
        SocialLiveControllerDialog dialog = new SocialLiveControllerDialog(activity, pos -> {
            clicks.add(new Object[]{pos});
            return Unit.INSTANCE;
        });
        dialog.show();
        dialog.setData(Arrays.asList(new ControlAdmin("1", "Ann", 0, ""), new ControlAdmin("2", "Bob", 0, "")));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) row(list, 1, R.id.tvNickname)).getText().toString());
        // Cancel on row 1 reports position 1.
        row(list, 1, R.id.tvCancel).performClick();
        assertEquals(1, clicks.get(0)[0]);
        float density = activity.getResources().getDisplayMetrics().density;
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // Width is the screen minus 26 dp on each side; for example 1080 px at density 3 gives
        // 1080 - 78*2 = 924.
        assertEquals(screen - Math.round(26 * density) * 2, dialog.getWindow().getAttributes().width);

        SocialLiveControllerDialog empty = new SocialLiveControllerDialog(activity, pos -> Unit.INSTANCE);
        empty.show();
        // An empty list shows tvEmpty and hides the RecyclerView.
        empty.setData(Collections.emptyList());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void pkRowsShowRankBadgesAndBorders() {
        List<SocialPKUser> users = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            SocialPKUser user = new SocialPKUser();
            user.nickname = "pk" + i;
            // Scores are 100, 99, 98 and 97, and row i shows rank i+1.
            user.score = 100 - i;
            users.add(user);
        }
        int[] badges = {R.drawable.bg_social_pk_contribute_pos_1, R.drawable.bg_social_pk_contribute_pos_2,
                R.drawable.bg_social_pk_contribute_pos_3, R.drawable.bg_social_pk_pos_contribute_allies_4};
        for (boolean allies : new boolean[]{true, false}) {
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(SocialPKUser.class, new SocialPKContributeViewBinder(allies, user -> {
                clicks.add(new Object[]{user});
                return Unit.INSTANCE;
            }));
            RecyclerView list = list(adapter, users);
            for (int i = 0; i < 4; i++) {
                assertEquals(String.valueOf(i + 1), ((TextView) row(list, i, R.id.tvPosition)).getText().toString());
                assertEquals("pk" + i, ((TextView) row(list, i, R.id.tvNickname)).getText().toString());
                assertEquals(String.valueOf(100 - i), ((TextView) row(list, i, R.id.tvScore)).getText().toString());
            }
            // The top three badges are the same for both sides, and only the fourth differs
            // between allies and enemy.
            for (int i = 0; i < 3; i++) {
                assertEquals(badges[i], resId(row(list, i, R.id.tvPosition).getBackground()));
            }
            assertEquals(allies ? badges[3] : R.drawable.bg_social_pk_pos_contribute_enemy_4,
                    resId(row(list, 3, R.id.tvPosition).getBackground()));
            // Row 0 has border 0xFFFFC83E on both sides, while row 2 uses 0xFFEC0E66 for allies
            // and 0xFF3D7CF6 otherwise.
            assertEquals(0xFFFFC83E, border(row(list, 0, R.id.ivAvatar)));
            assertEquals(allies ? 0xFFEC0E66 : 0xFF3D7CF6, border(row(list, 2, R.id.ivAvatar)));
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
        }
        // Each pass of the loop clicks row 2, so both recorded clicks carry users.get(2).
        assertSame(users.get(2), clicks.get(0)[0]);
        assertSame(users.get(2), clicks.get(1)[0]);
    }
}
