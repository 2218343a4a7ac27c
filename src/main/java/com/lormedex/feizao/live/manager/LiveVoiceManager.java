/*
 * A process-wide singleton flag, false at start and not persisted; callers read and write it
 * directly.
 */
package com.lormedex.feizao.live.manager;

/**
 * Whether the user's own voice goes out in the room.
 */
public class LiveVoiceManager {
    private static final LiveVoiceManager instance = new LiveVoiceManager();
    public boolean voiceEnabled;

    public static LiveVoiceManager getInstance() {
        return instance;
    }
}
