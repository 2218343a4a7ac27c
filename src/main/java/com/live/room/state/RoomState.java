/*
 * A process-wide singleton whose status callers read and write directly; it starts at 0.
 */
package com.live.room.state;

/**
 * The state of the room the user is in; status 8 is a room whose seats are live.
 */
public class RoomState {
    private static final RoomState instance = new RoomState();
    public int status;

    public static RoomState getInstance() {
        return instance;
    }
}
