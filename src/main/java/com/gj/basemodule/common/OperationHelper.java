/*
 * Builds user-action records and hands them to UserActionReporter for analytics. Each event method
 * fills a fresh UserAction.Info with the fields that event needs, stamps it with the current Unix
 * time in whole seconds, and wraps it with an event type. The general onEvent overloads funnel
 * into the three-argument form, which calls report, while the timing, HTTP, CPU/memory, web-load
 * and gift events call reportNow. Several methods have empty bodies and record nothing.
 */
package com.gj.basemodule.common;

import com.gj.basemodule.login.LoginManager;
import com.gj.basemodule.report.UserActionReporter;
import com.gj.basemodule.util.DeviceInfoUtil;
import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;

import tv.guojiang.core.util.AppContextHolder;

public class OperationHelper {

    /**
     * Single instance shared by every caller, created on the first build call.
     */
    private static OperationHelper mOperationHelper;

    private OperationHelper() {}

    public static OperationHelper build() {
        if (mOperationHelper == null) {
            synchronized (OperationHelper.class) {
                if (mOperationHelper == null) {
                    mOperationHelper = new OperationHelper();
                }
            }
        }
        return mOperationHelper;
    }

    /**
     * 停用
     *
     * @param key
     */
    public void onOldEvent(String key) {
    }

    /**
     * The shorter overloads pass null for the omitted room and page, so every path ends in the
     * three-argument form.
     */
    public void onEvent(String key) {
        onEvent(key, null);
    }

    public void onEvent(String key, String rid) {
        onEvent(key, rid, null);
    }

    /**
     * @param key   事件类型
     * @param rid   当前主播房间ID
     * @param mid   当前页面
     */
    public void onEvent(String key, String rid, String mid) {
        UserAction.Info info = new UserAction.Info();
        info.roomId = rid;
        // Logged-out users are reported with uid "0" instead of the stored profile id.
        info.uid = (LoginManager.getInstance().isLogin) ? UserInfoConfig.getInstance().id : "0";
        info.mid = mid;
        // Milliseconds are truncated to whole seconds, e.g. 12999 ms becomes 12.
        long timestamp = System.currentTimeMillis() / 1000;
        UserActionReporter.report(new UserAction(timestamp, key, info));
    }

    /**
     * Has no body, so calling it records nothing; the same holds for onEventTab.
     */
    public void onEventPrivateLive(String key, String channelId) {
    }

    public void onEventTab(String key, String label) {
    }

    public void onEventHttp(long time, int httpCode, String url) {
        UserAction.Info info = new UserAction.Info();
        info.time = String.valueOf(time);
        info.httpCode = String.valueOf(httpCode);
        info.url = url;
        info.deviceId = DeviceInfoUtil.getDeviceId(AppContextHolder.getContext());
        long timestamp = System.currentTimeMillis() / 1000;
        // The event type is fixed to "httpStatus", and the device id identifies the sender instead
        // of a user id.
        UserActionReporter.reportNow(new UserAction(timestamp, "httpStatus", info));
    }


    public void onEventOpenTime(long openTime, String type) {
        UserAction.Info info = new UserAction.Info();
        // uid stays unset when the stored id is "0", unlike onEventCpuMem and onEventSendGift,
        // which copy the id unconditionally.
        if(!"0".equals(UserInfoConfig.getInstance().id))
            info.uid = UserInfoConfig.getInstance().id;
        info.time = String.valueOf(openTime);
        info.deviceId = DeviceInfoUtil.getDeviceId(AppContextHolder.getContext());
        long timestamp = System.currentTimeMillis() / 1000;
        UserActionReporter.reportNow(new UserAction(timestamp, type, info));
    }


    public void onEventLiveTime(long loadTime, String rid, String type) {
        UserAction.Info info = new UserAction.Info();
        if(!"0".equals(UserInfoConfig.getInstance().id))
            info.uid = UserInfoConfig.getInstance().id;
        info.time = String.valueOf(loadTime);
        // The room goes into rid here, while onEvent writes roomId.
        info.rid = rid;
        long timestamp = System.currentTimeMillis() / 1000;
        UserActionReporter.reportNow(new UserAction(timestamp, type, info));
    }

    public void onEventCpuMem(String cpu, String mem, String type) {
        UserAction.Info info = new UserAction.Info();
        info.uid = UserInfoConfig.getInstance().id;
        info.cpu = cpu;
        info.memory = mem;
        long timestamp = System.currentTimeMillis() / 1000;
        UserActionReporter.reportNow(new UserAction(timestamp, type, info));
    }

    public void onEventWebLoad(long loadTime, String type) {
        UserAction.Info info = new UserAction.Info();
        info.time = String.valueOf(loadTime);
        long timestamp = System.currentTimeMillis() / 1000;
        UserActionReporter.reportNow(new UserAction(timestamp, type, info));
    }

    /**
     * 送礼
     */
    public void onEventSendGift(long time, String cmd, String type) {
        UserAction.Info info = new UserAction.Info();
        info.uid = UserInfoConfig.getInstance().id;
        info.time = String.valueOf(time);
        info.cmd = cmd;
        long timestamp = System.currentTimeMillis() / 1000;
        UserActionReporter.reportNow(new UserAction(timestamp, type, info));
    }
}
