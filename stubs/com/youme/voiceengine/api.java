// Stand-in for the YouMe voice SDK (not served here): channel join/leave and audio settings, kept in process.
package com.youme.voiceengine;

/**
 * Keeps only the keys and a clamped volume in static fields; the speaker and mute setters ignore
 * their argument, joins report at once through onEvent on the calling thread, and no audio flows.
 */
public class api {
    public static final int ERR_PARAM = 1;
    public static final int ERR_NOT_INIT = 2;

    private static YouMeCallBackInterface callback;
    private static String appKey;
    private static String secretKey;
    private static int volume = 100;

    public static void SetCallback(YouMeCallBackInterface cb) {
        callback = cb;
    }

    public static int init(String key, String secret, int zone, String region) {
        if (empty(key) || empty(secret)) {
            return ERR_PARAM;
        }
        appKey = key;
        secretKey = secret;
        return 0;
    }

    public static void unInit() {
        appKey = null;
        secretKey = null;
    }

    public static void joinChannelSingleMode(String userId, String channelId, int role, boolean autoRecv) {
        int code = ready() != 0 ? ERR_NOT_INIT : empty(userId) || empty(channelId) ? ERR_PARAM : 0;
        event(code == 0 ? 2 : 3, code, channelId);
    }

    public static void leaveChannelAll() {
        event(5, 0, "");
    }

    public static int setOutputToSpeaker(boolean speaker) {
        return ready();
    }

    public static int setSpeakerMute(boolean mute) {
        return ready();
    }

    public static int setMicrophoneMute(boolean mute) {
        return ready();
    }

    public static int setReleaseMicWhenMute(boolean release) {
        return ready();
    }

    public static int setVolume(int value) {
        if (ready() == 0) {
            volume = Math.max(0, Math.min(100, value));
        }
        return ready();
    }

    public static int getVolume() {
        return volume;
    }

    private static int ready() {
        return appKey == null || secretKey == null ? ERR_NOT_INIT : 0;
    }

    private static void event(int type, int code, String channelId) {
        if (callback != null) {
            callback.onEvent(type, code, channelId, null);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
