/*
 * Sends the two treasure-box requests through LiveApi. loadBoxList fetches the room's box list by
 * roomId, and openBox opens one box with anchorId, the box id and the rid from LiveCommonInfoBean.
 * Both subscriptions are disposed through AutoDispose when the given LifecycleOwner reaches
 * ON_DESTROY, and results go to the caller's callback. The requesting flag lets only one open
 * request start at a time.
 */
package com.lormedex.feizao.live.ui.livebox;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.common.rx.BaseObserver;
import com.lormedex.feizao.lib.util.LogUtil;
import com.lormedex.feizao.live.api.LiveApi;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.guojiang.core.network.exception.ApiException;

/**
 * 宝箱相关网络请求
 */

public class LiveBoxRequest {

    private LiveApi api;
    private String anchorId;
    private String roomId;
    /**
     * Set at the start of openBox and cleared in its onSuccess or onFailure; loadBoxList does not
     * touch it.
     */
    private boolean requesting;
    private LifecycleOwner lifecycleOwner;
    public LiveBoxRequest(LifecycleOwner lifecycleOwner){
        api = LiveApi.getInstance();
        this.lifecycleOwner = lifecycleOwner;
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * 主动获取宝箱列表
     */
    public void loadBoxList(final OnLoadBoxListCallback callback){
        // Uses the roomId given to setRoomId.
        api.getRoomExtraInfo(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<LiveRoomExtraInfo>() {

            @Override
            public void onSuccess(LiveRoomExtraInfo liveRoomExtraInfo) {
                List<LiveBoxBean> boxList = liveRoomExtraInfo.boxList;
                // The log text mentions 501 because LiveBoxLayout reloads the list only after an
                // open fails with that code.
                LogUtil.w(LiveBoxLayout.LOG_TAG, "获取宝箱时 501，重新获取宝箱数量为：" + boxList.size());
                callback.onLoaded(boxList);
            }

            @Override
            protected boolean onApiError(ApiException e) {
                callback.onFailed(e.getCode(), e.getMessage());
                return false;
            }
        });
    }

    /**
     * 开启宝箱，请求进行中时忽略
     */
    public void openBox(final LiveBoxBean bean, final OnOpenBoxCallback callback){
        // A second call while one is in flight returns without calling back.
        if(requesting){
            return;
        }
        requesting = true;
        // rid is null when no LiveCommonInfoBean exists.
        api.openBox(anchorId,
                bean.boxId,
                LiveCommonInfoBean.getLiveCommonInfoBean() == null ?
                        null : LiveCommonInfoBean.getLiveCommonInfoBean().getRid())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<LiveOpenBoxBean>() {

            @Override
            public void onSuccess(LiveOpenBoxBean liveOpenBoxBean) {
                requesting = false;
                // Passes the box's own type back with the result, and LiveBoxLayout hands it to
                // the panel.
                callback.onOpened(bean.type, liveOpenBoxBean);
            }

            @Override
            protected boolean onApiError(ApiException e) {
                callback.onFailed(e.getCode(), e.getMessage());
                return false;
            }

            @Override
            public void onFailure(Throwable e) {
                // The base handling runs first, then the flag is cleared so the next open can
                // start.
                super.onFailure(e);
                requesting = false;
            }
        });
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
