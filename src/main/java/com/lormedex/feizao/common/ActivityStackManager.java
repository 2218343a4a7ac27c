/*
 * A plain ArrayList without locking, updated by FeizaoApp's lifecycle callbacks, which run on the
 * main thread.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, bottom first, the one last in front on top (FeizaoApp feeds it).
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<Activity> stack = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list only once; for [A, B, C], moveToTop(A)
        // gives [B, C, A].
        stack.remove(activity);
        stack.add(activity);
    }

    public void remove(Activity activity) {
        stack.remove(activity);
    }

    /**
     * The activity just under the given one, or null.
     */
    public Activity getPreviousActivity(Activity activity) {
        int index = stack.indexOf(activity);
        // Index 0 has nothing below it and -1 means the activity is absent; both return null.
        return index > 0 ? stack.get(index - 1) : null;
    }

    /**
     * Brings the newest activity of that class back to the front, without restarting it.
     */
    public void backToActivity(Class cls) {
        if (cls == null || stack.isEmpty()) {
            return;
        }
        Activity top = stack.get(stack.size() - 1);
        if (stack.stream().anyMatch(activity -> activity.getClass() == cls)) {
            // Started from the top activity with FLAG_ACTIVITY_REORDER_TO_FRONT, so Android brings
            // an existing instance of cls forward instead of creating one. Nothing happens when no
            // activity of exactly that class is in the list.
            top.startActivity(new Intent(top, cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }
}
