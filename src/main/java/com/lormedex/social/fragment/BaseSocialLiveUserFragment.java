/*
 * Gives subclasses mRoomId, read from the fragment's arguments when initMembers runs. The
 * arguments must be set beforehand, and a missing "EXTRA_RID" key leaves mRoomId null.
 */
package com.lormedex.social.fragment;

import com.gj.basemodule.base.BaseFragment;

/**
 * Base of a social room's fragments: mRoomId comes from the arguments under "EXTRA_RID".
 */
public abstract class BaseSocialLiveUserFragment extends BaseFragment {
    protected String mRoomId;

    @Override
    protected void initMembers() {
        mRoomId = getArguments().getString("EXTRA_RID");
    }
}
