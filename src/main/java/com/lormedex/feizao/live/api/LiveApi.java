/*
 * Wraps ApiClient so that every call subscribes on io and delivers on the main thread; the static
 * post is shared with SocialLiveRepository and ReportUtils. The request classes are plain field
 * holders. Because RoomRequest sets a uid default, subclasses such as OpenBoxRequest send uid and
 * rid too.
 */
package com.lormedex.feizao.live.api;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.request.BaseRequest;

/**
 * The live room's server calls. Requests run on the io scheduler; answers arrive on the main
 * thread.
 */
public class LiveApi {
    private static final LiveApi instance = new LiveApi();

    public static class RoomRequest extends BaseRequest {
        /**
         * Read when the request object is created, so a request built before sign-in carries
         * UserInfoConfig's "0".
         */
        public String uid = UserInfoConfig.getInstance().id;
        public String rid;
    }

    public static class OpenBoxRequest extends RoomRequest {
        public String anchorId;
        public String boxId;
    }

    public static LiveApi getInstance() {
        return instance;
    }

    public static <T> Observable<T> post(String path, BaseRequest request, Type type) {
        // Nothing is sent until someone subscribes. The type argument tells ApiClient which class
        // to parse the answer into; T is not checked against it.
        return ApiClient.<T>post(path, request, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LiveRoomExtraInfo> getRoomExtraInfo(String roomId) {
        RoomRequest request = new RoomRequest();
        request.rid = roomId;
        return post("/live/extraInfo", request, LiveRoomExtraInfo.class);
    }

    public Observable<LiveOpenBoxBean> openBox(String anchorId, String boxId, String rid) {
        OpenBoxRequest request = new OpenBoxRequest();
        request.anchorId = anchorId;
        request.boxId = boxId;
        request.rid = rid;
        return post("/live/openBox", request, LiveOpenBoxBean.class);
    }
}
