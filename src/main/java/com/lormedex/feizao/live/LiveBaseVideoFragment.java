package com.lormedex.feizao.live;

import com.gj.basemodule.base.BaseFragment;

/**
 * Base of the layers shown over a live room's video.
 */
public abstract class LiveBaseVideoFragment extends BaseFragment {
}
