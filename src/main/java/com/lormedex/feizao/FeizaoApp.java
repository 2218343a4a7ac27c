/*
 * Sets up process-wide services in onCreate before any activity runs. AppContextHolder comes
 * first, because singletons such as AppConfig read their Context from it; ARouter and a global
 * RxJava error handler follow. Lifecycle callbacks keep ActivityStackManager ordered by which
 * activity was created or resumed last, and they remember the last resumed activity. A weak
 * reference is used so that activity can still be collected once it is destroyed.
 */
package com.lormedex.feizao;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.common.ActivityStackManager;

import java.lang.ref.WeakReference;

import io.reactivex.plugins.RxJavaPlugins;

import tv.guojiang.core.util.AppContextHolder;

/**
 * The application: hands the Context to the utils, starts ARouter and keeps the activity stack
 * and the activity in front.
 */
public class FeizaoApp extends Application {
    /**
     * Starts as an empty reference, so get() returns null before the first resume.
     */
    private static WeakReference<Activity> currentActivityRef = new WeakReference<>(null);

    public static WeakReference<Activity> getCurrentActivityRef() {
        return currentActivityRef;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        ARouter.init(this);
        // A request disposed while in flight fails with nobody to tell: log it instead of crashing.
        RxJavaPlugins.setErrorHandler(e -> Log.w("FeizaoApp", "undeliverable", e));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Also called on resume, so the list order follows which activity came to the
                // front most recently.
                ActivityStackManager.getInstance().moveToTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Not cleared on pause, so this can still point to an activity that is now behind
                // another one or finishing.
                currentActivityRef = new WeakReference<>(activity);
                ActivityStackManager.getInstance().moveToTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStackManager.getInstance().remove(activity);
            }
        });
    }
}
