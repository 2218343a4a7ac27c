/*
 * Lower panel of a social live room that lists anchor camera slots and shows the room-number line.
 * initMembers builds the presenter from the room id held by the base class. initWidgets registers
 * one item binder for SocialLiveAnchorCameraInfoBean in a MultiTypeAdapter. The presenter pushes
 * data back through showCameraInfos and showUid. Any row tap is forwarded to the presenter without
 * its position.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialLiveCameraInfoBottomContract;
import com.lormedex.social.itembinder.SocialLiveAnchorCameraInfoBottomItemBinder;
import com.lormedex.social.presenter.SocialLiveCameraInfoBottomPresenter;

import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.guojiang.core.util.UiUtils;

public class SocialLiveCameraInfoBottomFragment extends BaseSocialLiveUserFragment implements SocialLiveCameraInfoBottomContract.View {
    private MultiTypeAdapter adapter;
    private SocialLiveCameraInfoBottomContract.Presenter presenter;
    TextView roomNumText;
    RecyclerView videoList;

    public static SocialLiveCameraInfoBottomFragment newInstance(String roomId) {
        SocialLiveCameraInfoBottomFragment fragment = new SocialLiveCameraInfoBottomFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_RID", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        setPresenter(new SocialLiveCameraInfoBottomPresenter(this, this.mRoomId, true));
    }

    @Override
    protected void setEventsListeners() {
    }

    @Override
    protected void initWidgets() {
        this.roomNumText = this.mRootView.findViewById(R.id.tv_room_num);
        this.videoList = this.mRootView.findViewById(R.id.recycler_video_views);
        this.adapter = new MultiTypeAdapter();
        // Each list row is a camera info bean. The binder reports each tap with the row position,
        // which onItemClick receives.
        this.adapter.register(SocialLiveAnchorCameraInfoBean.class, new SocialLiveAnchorCameraInfoBottomItemBinder(this.mActivity, pos -> onItemClick(pos)));
        this.videoList.setAdapter(this.adapter);
    }

    /**
     * The position is ignored, so every row tap leads to the same presenter call. The Unit return
     * type lets this method serve as the Kotlin callback the binder takes, and null is returned as
     * its value.
     */
    private Unit onItemClick(Integer pos) {
        this.presenter.onCameraItemClick();
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void setPresenter(SocialLiveCameraInfoBottomContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCameraInfos(List<SocialLiveAnchorCameraInfoBean> anchorCameraInfoBeans) {
        // The whole list is replaced and redrawn on each call rather than updated row by row.
        this.adapter.setItems(anchorCameraInfoBeans);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showUid(String uid) {
        // The room-number text shows the given uid, formatted with the live_current_uid string.
        this.roomNumText.setText(UiUtils.formatString(R.string.live_current_uid, new Object[]{uid}));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_social_live_user_camera_info_bottom;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
