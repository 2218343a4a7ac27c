// Stand-in for the live server (a server this project cannot have): a small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) that keeps its state in memory, seeded from a JSON file,
// and computes every answer {code, msg, data} from that state and the request's form fields.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveServer {

    /** A failed answer: its code and message go to the client. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One received form field or file part. */
    public static class Part {
        public String value;
        public String fileName;
        public String contentType;
        public int size;
    }

    interface Endpoint {
        Object answer(Map<String, Part> form);
    }

    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    public final State state;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;
    private ServerSocket socket;
    private final long startedAt = System.nanoTime();

    public LiveServer(String seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile))) {
            state = gson.fromJson(reader, State.class);
        }
        endpoints.put("/user/action", form -> {
            JsonParser.parseString(text(form, "actions")).getAsJsonArray()
                    .forEach(action -> state.actions.add(action.getAsJsonObject()));
            return new JsonObject();
        });
        endpoints.put("/user/report", form -> {
            state.reports.add(form);
            return new JsonObject();
        });
        endpoints.put("/user/uploadPic", form -> {
            Part pic = form.get("pic");
            if (pic == null || pic.fileName == null) {
                throw new Fail(400, "no picture");
            }
            state.pictures.add(pic);
            JsonObject data = new JsonObject();
            data.addProperty("id", state.pictures.size());
            return data;
        });
        endpoints.put("/user/verifyCode", form -> {
            if (!text(form, "vcode").equals(state.verifyCode)) {
                throw new Fail(301, "wrong verify code");
            }
            return new JsonObject();
        });
        endpoints.put("/live/extraInfo", form -> {
            JsonArray boxes = new JsonArray();
            for (Box box : room(form).boxes) {
                if (!box.taken && !box.expired) {
                    JsonObject item = new JsonObject();
                    item.addProperty("boxId", box.boxId);
                    item.addProperty("type", box.type);
                    item.addProperty("leftTime", secondsLeft(box));
                    boxes.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("boxList", boxes);
            return data;
        });
        endpoints.put("/live/openBox", form -> {
            Room room = room(form);
            if (!room.boxPasswordEntered) {
                throw new Fail(201, "enter the box password first");
            }
            Box box = null;
            Box head = null;
            for (Box each : room.boxes) {
                if (each.boxId.equals(text(form, "boxId"))) {
                    box = each;
                }
                if (head == null && !each.taken && !each.expired) {
                    head = each;
                }
            }
            if (box == null) {
                throw new Fail(114, "the box is gone");
            }
            if (box.taken) {
                throw new Fail(240, "the box is already taken");
            }
            if (box.expired) {
                throw new Fail(241, "the box has expired");
            }
            if (box != head) {
                throw new Fail(501, "the box list has changed");
            }
            if (secondsLeft(box) > 0) {
                throw new Fail(242, "the box is not open yet");
            }
            box.taken = true;
            JsonObject data = new JsonObject();
            data.addProperty("msg", box.msg);
            data.addProperty("prizeType", box.prizeType);
            return data;
        });
        endpoints.put("/social/room", form -> {
            Room room = room(form);
            String uid = text(form, "uid");
            room.viewers.add(uid);
            JsonObject data = new JsonObject();
            data.addProperty("uid", room.uid);
            data.addProperty("status", room.status);
            data.addProperty("notice", room.notice);
            data.addProperty("isFollow", state.follows.contains(uid + ">" + room.hostId));
            Seat host = new Seat();
            host.mid = room.hostId;
            data.add("host", seat(host, 0));
            JsonArray seats = new JsonArray();
            for (int i = 0; i < room.seats.size(); i++) {
                seats.add(seat(room.seats.get(i), i + 1));
            }
            data.add("seats", seats);
            data.add("admins", gson.toJsonTree(room.admins));
            JsonArray controlAdmins = new JsonArray();
            for (String mid : room.controlAdmins) {
                JsonObject admin = user(mid);
                admin.addProperty("uid", mid);
                controlAdmins.add(admin);
            }
            data.add("controlAdmins", controlAdmins);
            data.addProperty("socketUrl", "ws://127.0.0.1:" + socket.getLocalPort() + "/room/" + text(form, "rid"));
            return data;
        });
        endpoints.put("/social/leave", form -> putOut(room(form), text(form, "uid")));
        socialEndpoints();
    }

    private void socialEndpoints() {
        endpoints.put("/user/info", form -> {
            JsonObject info = user(text(form, "mid"));
            info.addProperty("isFollow", state.follows.contains(text(form, "uid") + ">" + text(form, "mid")));
            info.addProperty("fans", state.follows.stream().filter(f -> f.endsWith(">" + text(form, "mid"))).count());
            return info;
        });
        endpoints.put("/user/follow", form -> {
            String follow = text(form, "uid") + ">" + user(text(form, "mid")).get("mid").getAsString();
            if (Boolean.parseBoolean(text(form, "on"))) {
                state.follows.add(follow);
            } else {
                state.follows.remove(follow);
            }
            return new JsonObject();
        });
        endpoints.put("/social/link", form -> {
            Seat seat = room(form).seats.get(Integer.parseInt(text(form, "slot")) - 1);
            if (seat.mid != null || seat.lock) {
                throw new Fail(410, "the seat is not free");
            }
            seat.mid = text(form, "uid");
            return new JsonObject();
        });
        endpoints.put("/social/mic", form -> {
            managedSeat(form).voiceOpen = Boolean.parseBoolean(text(form, "on"));
            return new JsonObject();
        });
        endpoints.put("/social/kickSeat", form -> {
            managedSeat(form).mid = null;
            return new JsonObject();
        });
        endpoints.put("/social/kick", form -> putOut(managedRoom(form), text(form, "mid")));
        endpoints.put("/social/ban", form -> {
            Room room = managedRoom(form);
            if (Boolean.parseBoolean(text(form, "on"))) {
                room.banned.add(text(form, "mid"));
            } else {
                room.banned.remove(text(form, "mid"));
            }
            return new JsonObject();
        });
        endpoints.put("/social/control", form -> {
            Room room = room(form);
            if (!text(form, "uid").equals(room.hostId)) {
                throw new Fail(403, "only the host sets control");
            }
            room.controlAdmins.remove(text(form, "mid"));
            if (Boolean.parseBoolean(text(form, "on"))) {
                room.controlAdmins.add(text(form, "mid"));
            }
            return new JsonObject();
        });
    }

    /** Takes the user out of the room's viewers and off any seat. */
    private static JsonObject putOut(Room room, String mid) {
        room.viewers.remove(mid);
        room.seats.stream().filter(seat -> mid.equals(seat.mid)).forEach(seat -> seat.mid = null);
        return new JsonObject();
    }

    /** The room, when the user is its host, an admin or a control admin. */
    private Room managedRoom(Map<String, Part> form) {
        Room room = room(form);
        String uid = text(form, "uid");
        if (!uid.equals(room.hostId) && !room.admins.contains(uid) && !room.controlAdmins.contains(uid)) {
            throw new Fail(403, "not allowed");
        }
        return room;
    }

    private Seat managedSeat(Map<String, Part> form) {
        return managedRoom(form).seats.get(Integer.parseInt(text(form, "slot")) - 1);
    }

    private JsonObject user(String mid) {
        User user = state.users.get(mid);
        if (user == null) {
            throw new Fail(404, "no such user");
        }
        JsonObject json = gson.toJsonTree(user).getAsJsonObject();
        json.addProperty("mid", mid);
        return json;
    }

    /** The rooms' socket: takes WebSocket text frames and keeps them in state.socketMessages. */
    private void acceptSockets() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                String key = null;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.startsWith("Sec-WebSocket-Key:")) {
                        key = line.substring(18).trim();
                    }
                }
                byte[] hash = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
                client.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(hash) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                while (true) {
                    // Only the low four bits of the first byte, the opcode, are read, so its FIN
                    // bit is ignored. Each text frame is parsed as a whole JSON object on its own,
                    // and continuation frames (opcode 0) are read and dropped. Under the WebSocket
                    // protocol, a message split over frames is joined before use.
                    int opcode = in.readUnsignedByte() & 0x0F;
                    long length = in.readUnsignedByte() & 0x7F;
                    length = length == 126 ? in.readUnsignedShort() : length == 127 ? in.readLong() : length;
                    byte[] mask = new byte[4];
                    in.readFully(mask);
                    byte[] payload = new byte[(int) length];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    // A close frame (opcode 8) ends the loop, and the connection closes without a
                    // close frame being sent back. A ping (opcode 9) is read and gets no pong. A
                    // WebSocket endpoint under the protocol answers both.
                    if (opcode == 8) {
                        break;
                    }
                    if (opcode == 1) {
                        synchronized (state) {
                            state.socketMessages.add(JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject());
                        }
                    }
                }
            } catch (Exception closed) {
                // the client went away, or the server stopped
            }
        }
    }

    /** A seat as the app's SocialLiveAnchorCameraInfoBean. */
    private JsonObject seat(Seat seat, int position) {
        User user = seat.mid == null ? new User() : state.users.get(seat.mid);
        JsonObject bean = new JsonObject();
        bean.addProperty("mid", seat.mid);
        bean.addProperty("nickname", user.nickname);
        bean.addProperty("headPic", user.headPic);
        bean.addProperty("modHeadPic", user.headPic);
        bean.addProperty("modSex", user.sex);
        bean.addProperty("isBoss", user.boss);
        bean.addProperty("position", position);
        bean.addProperty("totalScore", seat.score);
        bean.addProperty("totalRankType", seat.rankType);
        bean.addProperty("isPlaying", seat.mid != null);
        bean.addProperty("disable", false);
        bean.addProperty("isOpenVoice", seat.voiceOpen);
        bean.addProperty("isTalking", seat.talking);
        bean.addProperty("isLock", seat.lock);
        return bean;
    }

    private Room room(Map<String, Part> form) {
        Room room = state.rooms.get(text(form, "rid"));
        if (room == null) {
            throw new Fail(404, "no such room");
        }
        return room;
    }

    private long secondsLeft(Box box) {
        return Math.max(0, box.leftTime - (System.nanoTime() - startedAt) / 1_000_000_000L);
    }

    /** Starts on a free port of 127.0.0.1. */
    public LiveServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread sockets = new Thread(this::acceptSockets);
        sockets.setDaemon(true);
        sockets.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    static String text(Map<String, Part> form, String key) {
        Part part = form.get(key);
        if (part == null) {
            throw new Fail(400, "missing " + key);
        }
        return part.value;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                throw new Fail(404, "no such endpoint");
            }
            Object data;
            synchronized (state) {
                data = endpoint.answer(form(exchange));
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.add("data", gson.toJsonTree(data));
        } catch (Fail fail) {
            answer.addProperty("code", fail.code);
            answer.addProperty("msg", fail.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a url-encoded or multipart form. Bytes are kept one char each (ISO-8859-1). */
    private static Map<String, Part> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Part> form = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String chunk : body.split(boundary)) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = chunk.substring(0, split);
                Part part = new Part();
                part.value = new String(chunk.substring(split + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                part.size = chunk.length() - 2 - split - 4;
                part.fileName = headerValue(headers, "filename=\"");
                part.contentType = headerValue(headers, "Content-Type: ");
                form.put(headerValue(headers, " name=\""), part);
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    Part part = new Part();
                    part.value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), part);
                }
            }
        }
        return form;
    }

    private static String headerValue(String headers, String prefix) {
        int start = headers.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = start;
        while (end < headers.length() && "\"\r\n".indexOf(headers.charAt(end)) < 0) {
            end++;
        }
        return headers.substring(start, end);
    }

    /** The server's whole state; the seed file gives its first values. */
    public static class State {
        /** The signed-in user and the room that the start opens. */
        public String userId;
        public String roomId;
        public String verifyCode;
        public List<JsonObject> actions = new ArrayList<>();
        public List<Map<String, Part>> reports = new ArrayList<>();
        public List<Part> pictures = new ArrayList<>();
        public Map<String, Room> rooms = new HashMap<>();
        public Map<String, User> users = new HashMap<>();
        /** "fan>star" for each follow. */
        public Set<String> follows = new HashSet<>();
        public List<JsonObject> socketMessages = new ArrayList<>();
    }

    public static class User {
        public String nickname;
        public String headPic;
        public int sex;
        public boolean boss;
    }

    public static class Seat {
        public String mid;
        public boolean lock;
        public boolean voiceOpen = true;
        public boolean talking;
        public int score;
        public int rankType;
    }

    public static class Room {
        public String uid;
        public String hostId;
        public int status;
        public String notice;
        public List<Seat> seats = new ArrayList<>();
        public Set<String> viewers = new HashSet<>();
        public Set<String> banned = new HashSet<>();
        public List<String> admins = new ArrayList<>();
        public List<String> controlAdmins = new ArrayList<>();
        public boolean boxPasswordEntered = true;
        public List<Box> boxes = new ArrayList<>();
    }

    /** leftTime counts from the server's start. */
    public static class Box {
        public String boxId;
        public int type;
        public long leftTime;
        public String msg;
        public int prizeType;
        public boolean taken;
        public boolean expired;
    }
}
