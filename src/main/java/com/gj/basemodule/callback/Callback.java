/*
 * Listener with no-argument hooks signalling whether an operation succeeded or failed.
 */
package com.gj.basemodule.callback;

public interface Callback {
    void onSuccess();
    void onFailure();
}
