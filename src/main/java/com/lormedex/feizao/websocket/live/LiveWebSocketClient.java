/*
 * One shared instance owns an OkHttpClient and at most one current WebSocket. connect closes any
 * previous socket with the normal close code 1000 before opening the new one, whose listener
 * overrides no events. sendFollowMessage builds a JSON object with cmd "follow" and the logged-in
 * user's id, and sends it as text over the current socket.
 */
package com.lormedex.feizao.websocket.live;

import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The room's socket: connected to the address the server gives with the room, it carries the
 * user's messages to the room.
 */
public class LiveWebSocketClient {
    private static final LiveWebSocketClient instance = new LiveWebSocketClient();
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket socket;

    public static LiveWebSocketClient getInstance() {
        return instance;
    }

    public void connect(String url) {
        if (socket != null) {
            socket.close(1000, null);
        }
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
        });
    }

    public void sendFollowMessage() {
        JsonObject message = new JsonObject();
        message.addProperty("cmd", "follow");
        message.addProperty("uid", UserInfoConfig.getInstance().id);
        socket.send(message.toString());
    }
}
