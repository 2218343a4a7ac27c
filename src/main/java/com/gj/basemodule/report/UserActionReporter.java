/*
 * Buffers events in one static list shared by all callers and posts them as a JSON array string in
 * the actions field. report is synchronized, so adding, copying and clearing happen as one step.
 * For example, the tenth report call sends those ten events and leaves the buffer empty; nine or
 * fewer stay in memory.
 */
package com.gj.basemodule.report;

import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.rx.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;

/**
 * Sends analytics events to the server: report keeps them and sends every BATCH_SIZE together,
 * reportNow sends one at once.
 */
public class UserActionReporter {
    static final int BATCH_SIZE = 10;
    private static final List<UserAction> pending = new ArrayList<>();

    public static class ActionsRequest extends BaseRequest {
        @SerializedName("actions")
        public String actions;
    }

    public static synchronized void report(UserAction action) {
        pending.add(action);
        if (pending.size() >= BATCH_SIZE) {
            // A copy is sent, so clearing the buffer cannot change the list while it is being
            // serialised.
            send(new ArrayList<>(pending));
            pending.clear();
        }
    }

    public static void reportNow(UserAction action) {
        send(Collections.singletonList(action));
    }

    private static void send(List<UserAction> actions) {
        ActionsRequest request = new ActionsRequest();
        request.actions = new Gson().toJson(actions);
        ApiClient.post("/user/action", request, Object.class)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver());
    }
}
