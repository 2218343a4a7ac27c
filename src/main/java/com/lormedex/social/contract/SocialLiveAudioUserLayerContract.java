/*
 * Pairs the audio layer's view, which takes its presenter, shows background, uid and toasts and
 * exposes a LifecycleOwner, with a presenter that exits given the host flag.
 */
package com.lormedex.social.contract;

import androidx.lifecycle.LifecycleOwner;

public interface SocialLiveAudioUserLayerContract {

    interface View {
        void setPresenter(Presenter presenter);

        void updateAudioBackground();

        void showUid(String uid);

        void showToast(String msg);

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void exitRoom(boolean isHost);
    }
}
