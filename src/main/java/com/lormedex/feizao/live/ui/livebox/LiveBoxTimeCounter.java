/*
 * The start instant comes from elapsedRealtime, which wall-clock changes do not move, and -1 means
 * stopped. Calling start again restarts from zero.
 */
package com.lormedex.feizao.live.ui.livebox;

import android.os.SystemClock;

/**
 * The box queue's clock: whole seconds since start().
 */
class LiveBoxTimeCounter {
    private long startedAt = -1;

    void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    void stop() {
        startedAt = -1;
    }

    boolean isRunning() {
        return startedAt >= 0;
    }

    long getTime() {
        // Integer division truncates: 1999 ms elapsed reads as 1, and a stopped counter reads 0.
        return isRunning() ? (SystemClock.elapsedRealtime() - startedAt) / 1000 : 0;
    }
}
