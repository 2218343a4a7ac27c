/*
 * Builds room-scoped requests from LiveApi.RoomRequest and sends them through LiveApi.post, so
 * each one inherits the signed-in uid. call serves any seat or user action by path. room() builds
 * the bare rid request used by getRoomInfo and leaveRoom.
 */
package com.lormedex.feizao.live.api;

import com.google.gson.JsonObject;
import com.lormedex.feizao.live.model.SocialLiveRoomInfo;

import io.reactivex.Observable;

/**
 * The social room's server calls, answered on the main thread.
 */
public class SocialLiveRepository {
    private static final SocialLiveRepository instance = new SocialLiveRepository();

    public static class SeatRequest extends LiveApi.RoomRequest {
        public String mid;
        /**
         * Integer and Boolean instead of int and boolean, so null can mean absent; primitives
         * would always send 0 or false.
         */
        public Integer slot;
        public Boolean on;
    }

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

    /**
     * An action of the room (path) on a user (mid) or a seat (slot), on or off; nulls are not sent.
     */
    public Observable<JsonObject> call(String path, String roomId, String mid, Integer slot, Boolean on) {
        SeatRequest request = new SeatRequest();
        request.rid = roomId;
        request.mid = mid;
        request.slot = slot;
        request.on = on;
        // JsonObject keeps the answer untyped, so each caller reads the fields its path returns.
        return LiveApi.post(path, request, JsonObject.class);
    }

    public Observable<Object> leaveRoom(String roomId) {
        return LiveApi.post("/social/leave", room(roomId), Object.class);
    }
}
