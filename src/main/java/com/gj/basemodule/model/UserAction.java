/*
 * A plain holder for one event, turned into JSON by UserActionReporter through Gson. Every Info
 * field is a string, so numeric details such as httpCode are sent as text.
 */
package com.gj.basemodule.model;

/**
 * One analytics event: when (Unix seconds), what, and its details. Null details are left out.
 */
public class UserAction {
    public long time;
    public String type;
    public Info info;

    public UserAction(long time, String type, Info info) {
        this.time = time;
        this.type = type;
        this.info = info;
    }

    public static class Info {
        public String roomId;
        public String uid;
        public String mid;
        public String time;
        public String httpCode;
        public String url;
        public String deviceId;
        public String rid;
        public String cpu;
        public String memory;
        public String cmd;
    }
}
