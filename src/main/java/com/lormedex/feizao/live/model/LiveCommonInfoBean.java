/*
 * Holds the current room as one static, replaceable instance. getLiveCommonInfoBean returns null
 * until a room sets it, so callers must check for null before calling getRid.
 */
package com.lormedex.feizao.live.model;

/**
 * The room the user is in, set by the room when it opens.
 */
public class LiveCommonInfoBean {
    private static LiveCommonInfoBean liveCommonInfoBean;
    private final String rid;

    public LiveCommonInfoBean(String rid) {
        this.rid = rid;
    }

    public static LiveCommonInfoBean getLiveCommonInfoBean() {
        return liveCommonInfoBean;
    }

    public static void setLiveCommonInfoBean(LiveCommonInfoBean bean) {
        liveCommonInfoBean = bean;
    }

    public String getRid() {
        return rid;
    }
}
