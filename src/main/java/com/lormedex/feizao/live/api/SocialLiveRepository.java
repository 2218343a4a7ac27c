package com.lormedex.feizao.live.api;

import com.lormedex.feizao.live.model.SocialLiveRoomInfo;

import io.reactivex.Observable;

/**
 * The social room's server calls, answered on the main thread.
 */
public class SocialLiveRepository {
    private static final SocialLiveRepository instance = new SocialLiveRepository();

    public static SocialLiveRepository getInstance() {
        return instance;
    }

    private static LiveApi.RoomRequest room(String roomId) {
        LiveApi.RoomRequest request = new LiveApi.RoomRequest();
        request.rid = roomId;
        return request;
    }

    public Observable<SocialLiveRoomInfo> getRoomInfo(String roomId) {
        return LiveApi.post("/social/room", room(roomId), SocialLiveRoomInfo.class);
    }

    public Observable<Object> leaveRoom(String roomId) {
        return LiveApi.post("/social/leave", room(roomId), Object.class);
    }
}
