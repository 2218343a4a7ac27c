/*
 * Checks OperationHelper's reports against the local server in ServerRule, whose state.actions
 * collects every report in arrival order. The first test shows plain onEvent calls being held
 * while logged out and flushed together, in order, once a logged-in call arrives. The second shows
 * each other event kind going out at once with its own fields.
 */
package com.gj.basemodule.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.report.UserActionReporter;
import com.gj.basemodule.util.DeviceInfoUtil;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import server.ServerRule;
import tv.guojiang.core.util.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class OperationHelperTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The info object of the index-th report the server received, counted in arrival order.
     */
    private JsonObject info(int index) {
        return rule.server.state.actions.get(index).getAsJsonObject("info");
    }

    @Test
    public void onEventIsKeptAndSentInBatches() throws Exception {
        // Empties UserActionReporter's static pending list by reflection, so events left by
        // earlier tests cannot change the batch of ten expected below.
        Field pending = UserActionReporter.class.getDeclaredField("pending");
        pending.setAccessible(true);
        ((List<?>) pending.get(null)).clear();
        LoginManager.getInstance().isLogin = false;
        UserInfoConfig.getInstance().id = "42";
        // In seconds, to match the time field checked on the last report.
        long before = System.currentTimeMillis() / 1000;
        OperationHelper.build().onEvent("open");
        OperationHelper.build().onEvent("enter", "r1");
        for (int i = 0; i < 7; i++) {
            OperationHelper.build().onEvent("click", "r1", "m" + i);
        }
        // Gives any send time to reach the server; all nine events must still be held while logged
        // out.
        Thread.sleep(200);
        assertTrue(rule.server.state.actions.isEmpty());

        LoginManager.getInstance().isLogin = true;
        // Logging in and sending a tenth event flushes all ten in call order: open, enter, seven
        // clicks, leave, so index 8 is click m6 and index 9 is leave.
        OperationHelper.build().onEvent("leave", "r2", "page");
        List<JsonObject> actions = rule.server.state.actions;
        ServerRule.await(() -> actions.size() == 10);
        assertEquals("open", actions.get(0).get("type").getAsString());
        // Events recorded while logged out carry uid 0 even though id is 42, and the open event
        // has no roomId; only the logged-in leave carries 42.
        assertEquals("0", info(0).get("uid").getAsString());
        assertFalse(info(0).has("roomId"));
        assertEquals("r1", info(1).get("roomId").getAsString());
        assertEquals("m6", info(8).get("mid").getAsString());
        assertEquals("42", info(9).get("uid").getAsString());
        long time = actions.get(9).get("time").getAsLong();
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void otherEventsGoOutAtOnce() throws Exception {
        // Each call is awaited before the next, so a report's index matches its call order.
        UserInfoConfig.getInstance().id = "0";
        OperationHelper.build().onEventOpenTime(1500, "openTime");
        ServerRule.await(() -> rule.server.state.actions.size() == 1);
        OperationHelper.build().onEventLiveTime(300, "r9", "liveTime");
        ServerRule.await(() -> rule.server.state.actions.size() == 2);
        OperationHelper.build().onEventCpuMem("12", "300", "cpu");
        ServerRule.await(() -> rule.server.state.actions.size() == 3);
        UserInfoConfig.getInstance().id = "77";
        OperationHelper.build().onEventHttp(250, 404, "/live/x");
        ServerRule.await(() -> rule.server.state.actions.size() == 4);
        OperationHelper.build().onEventSendGift(5, "gift", "sendGift");
        ServerRule.await(() -> rule.server.state.actions.size() == 5);
        OperationHelper.build().onEventWebLoad(90, "web");
        ServerRule.await(() -> rule.server.state.actions.size() == 6);

        String deviceId = DeviceInfoUtil.getDeviceId(AppContextHolder.getContext());
        // Open-time and live-time reports carry no uid, while the cpu report carries uid 0 and the
        // gift report 77, read from id at each call.
        assertFalse(info(0).has("uid"));
        assertEquals("1500", info(0).get("time").getAsString());
        assertEquals(deviceId, info(0).get("deviceId").getAsString());
        assertFalse(info(1).has("uid"));
        assertEquals("r9", info(1).get("rid").getAsString());
        assertEquals("0", info(2).get("uid").getAsString());
        assertEquals("300", info(2).get("memory").getAsString());
        assertEquals("httpStatus", rule.server.state.actions.get(3).get("type").getAsString());
        assertEquals("404", info(3).get("httpCode").getAsString());
        assertEquals(deviceId, info(3).get("deviceId").getAsString());
        assertEquals("77", info(4).get("uid").getAsString());
        assertEquals("gift", info(4).get("cmd").getAsString());
        assertEquals("90", info(5).get("time").getAsString());
    }
}
