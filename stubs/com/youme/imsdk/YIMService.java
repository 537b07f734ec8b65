// Stand-in for the YouMe IM SDK (not served here): an in-process chat service for the one local user.
package com.youme.imsdk;

import android.content.Context;

import com.youme.imsdk.internal.UserStatusInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Keeps all state in one in-process singleton and reports each result through the registered
 * listeners at once, on the calling thread, before the call returns, unlike the YouMe service,
 * which answers over the network. A sent message reaches onRecvMessage only when its receiver is
 * the logged-in user; messages to other users or rooms are dropped rather than sent. Recording
 * writes a silent one-second 8 kHz 16-bit mono WAV instead of capturing the microphone, and the
 * recognised text is always empty.
 */
public class YIMService {
    public static final int ERR_PARAM = 1;
    public static final int ERR_NOT_INIT = 2;
    public static final int ERR_NOT_LOGIN = 3;
    public static final int ERR_NOT_IN_ROOM = 4;
    public static final int ERR_NO_RECORDING = 5;
    public static final int ERR_FILE = 6;
    public static final int ERR_NO_MESSAGE = 7;
    public static final int ERR_ACCUSATION_LIMIT = 8;

    private static final int ACCUSATIONS_PER_DAY = 5;
    private static final int RECORD_SECONDS = 1;

    public interface ReconnectListener {
        void OnStartReconnect();
        void OnRecvReconnectResult(Integer error);
    }

    public interface LoginListener {
        void onLogin(String userId, Integer error);
        void onLogout();
        void onKickOff();
    }

    public interface ChatRoomListener {
        void onJoinChatRoom(Integer error, String roomId);
        void onLeaveChatRoom(Integer error, String roomId);
        void OnLeaveAllChatRooms(Integer error);
        void onUserJoinChatRoom(String userId, String roomId);
        void onUserLeaveChatRoom(String userId, String roomId);
        void OnGetRoomMemberCount(Integer error, String roomId, Integer count);
    }

    public interface MessageListener {
        void onSendMessageStatus(Long messageId, Integer error, Integer sendTime, Boolean forbidden, Integer reason,
                                 Long forbidEnd, Long now);
        void onRecvMessage(YIMMessage message);
        void onStartSendAudioMessage(Long requestId, Integer error, String text, String path, Integer duration);
        void onSendAudioMessageStatus(Long requestId, Integer error, String text, String path, Integer duration,
                                      Integer sendTime, Boolean forbidden, Integer reason, Long forbidEnd,
                                      Long messageId);
        void onDownload(Integer error, YIMMessage message, String savePath);
        void onDownloadByUrl(Integer error, String url, String savePath, Integer fileSize);
        void OnStopAudioSpeechStatus(Integer error, Long requestId, String url, Integer duration, Integer size,
                                     String path, String text);
        void OnTranslateTextComplete(Integer error, Integer requestId, String text, Integer from, Integer to);
        void onAccusationResultNotify(Integer error, String userId, Integer remaining);
        void OnGetRecognizeSpeechText(Integer error, Long requestId, String text);
        void onGetMicrophoneStatus(Integer status);
        void OnRecordVolume(Float volume);
        void OnBlockUser(Integer error, String userId, Boolean block);
        void OnUnBlockAllUser(Integer error);
        void OnGetBlockUsers(Integer error, ArrayList<String> userIds);
        void OnQueryRoomHistoryMessageFromServer(Integer error, String room, Integer next, ArrayList<YIMMessage> list);
        void OnQueryHistoryMessage(Integer error, YIMHistoryMessage history);
        void OnRecvNewMessage(Integer chatType, String targetId);
        void OnGetForbiddenSpeakInfo(Integer error, ArrayList<YIMForbiddenSpeakInfo> infos);
        void onBroadcast(int type, String userId, String text, String appData, String sendTime);
    }

    public interface ContactListener {
        void onGetContact(ArrayList<ContactsSessionInfo> contacts);
        void onGetUserInfo(Integer error, YIMExtraUserInfo info);
        void onQueryUserStatus(Integer error, UserStatusInfo status);
    }

    public interface AudioPlayListener {
        void onPlayCompletion(Integer error, String path);
    }

    private static final YIMService INSTANCE = new YIMService();

    public static YIMService getInstance() {
        return INSTANCE;
    }

    private LoginListener loginListener;
    private MessageListener messageListener;
    private ChatRoomListener roomListener;
    private AudioPlayListener playListener;
    private Context context;
    private String me;
    private long lastId;
    private final Map<String, Set<String>> rooms = new HashMap<>();
    private final Map<Long, YIMMessage> received = new HashMap<>();
    private final Set<String> blocked = new LinkedHashSet<>();
    private File recFile;
    private long recId;
    private String recReceiver;
    private int recChatType;
    private boolean onlyRecognize;
    private boolean paused;
    private final List<YIMMessage> held = new ArrayList<>();
    private LocalDate accusationDay;
    private int accusationsLeft;

    public void registerLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void registerMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void registerChatRoomListenr(ChatRoomListener listener) {
        roomListener = listener;
    }

    public void registerAudioPlayListener(AudioPlayListener listener) {
        playListener = listener;
    }

    public int init(Context context, String appKey, String secretKey, int zone) {
        if (context == null || empty(appKey) || empty(secretKey)) {
            return ERR_PARAM;
        }
        this.context = context;
        return 0;
    }

    /**
     * Password and token are ignored here, so any non-empty user id logs in with no server check.
     */
    public void login(String userId, String password, String token) {
        int code = context == null ? ERR_NOT_INIT : empty(userId) ? ERR_PARAM : 0;
        if (code == 0) {
            me = userId;
        }
        if (loginListener != null) {
            loginListener.onLogin(userId, code);
        }
    }

    public void logout() {
        rooms.values().forEach(members -> members.remove(me));
        dropRecording();
        me = null;
        if (loginListener != null) {
            loginListener.onLogout();
        }
    }

    public void joinChatRoom(String roomId) {
        int code = need(roomId);
        if (code == 0) {
            rooms.computeIfAbsent(roomId, k -> new HashSet<>()).add(me);
        }
        room(l -> l.onJoinChatRoom(code, roomId));
    }

    public void leaveChatRoom(String roomId) {
        int code = need(roomId);
        if (code == 0 && !rooms.getOrDefault(roomId, new HashSet<>()).remove(me)) {
            code = ERR_NOT_IN_ROOM;
        }
        int result = code;
        room(l -> l.onLeaveChatRoom(result, roomId));
    }

    /**
     * Counts only users who joined through this process, never members on other clients.
     */
    public void getRoomMemberCount(String roomId) {
        int code = need(roomId);
        Set<String> members = rooms.get(roomId);
        int count = code == 0 && members != null ? members.size() : 0;
        room(l -> l.OnGetRoomMemberCount(code, roomId, count));
    }

    /**
     * The attach argument is dropped and never reaches the message.
     */
    public void sendTextMessage(String receiverId, int chatType, String content, String attach) {
        long id = ++lastId;
        int code = need(receiverId);
        int now = now();
        msg(l -> l.onSendMessageStatus(id, code, now, false, 0, 0L, now * 1000L));
        if (code == 0) {
            deliver(new YIMMessage(id, 1, chatType, me, receiverId, now, new YIMMessageBodyText(content)));
        }
    }

    public int startRecordAudioMessage(String receiverId, int chatType) {
        int code = need(receiverId);
        return code != 0 ? code : record(receiverId, chatType);
    }

    public int startOnlyRecordAudioMessage(String receiverId, int chatType) {
        return startRecordAudioMessage(receiverId, chatType);
    }

    /**
     * The translate flag is ignored here.
     */
    public int startAudioSpeech(boolean translate) {
        return me == null ? ERR_NOT_LOGIN : record(null, 0);
    }

    public void stopAndSendAudioMessage(String attach) {
        if (recFile == null || recReceiver == null) {
            msg(l -> l.onSendAudioMessageStatus(0L, ERR_NO_RECORDING, "", "", 0, 0, false, 0, 0L, 0L));
            return;
        }
        long requestId = recId;
        long id = ++lastId;
        String path = recFile.getPath();
        int now = now();
        recFile = null;
        msg(l -> l.onStartSendAudioMessage(requestId, 0, "", path, RECORD_SECONDS));
        msg(l -> l.onSendAudioMessageStatus(requestId, 0, "", path, RECORD_SECONDS, now, false, 0, 0L, id));
        if (onlyRecognize) {
            msg(l -> l.OnGetRecognizeSpeechText(0, id, ""));
        }
        deliver(new YIMMessage(id, 5, recChatType, me, recReceiver, now,
                new YIMMessageBodyAudio("", RECORD_SECONDS, path)));
    }

    public int cancleAudioMessage() {
        if (recFile == null) {
            return ERR_NO_RECORDING;
        }
        dropRecording();
        return 0;
    }

    public void stopAudioSpeech() {
        if (recFile == null || recReceiver != null) {
            msg(l -> l.OnStopAudioSpeechStatus(ERR_NO_RECORDING, 0L, "", 0, 0, "", ""));
            return;
        }
        File file = recFile;
        long requestId = recId;
        recFile = null;
        msg(l -> l.OnStopAudioSpeechStatus(0, requestId, file.toURI().toString(), RECORD_SECONDS,
                (int) file.length(), file.getPath(), ""));
    }

    public void setOnlyRecognizeSpeechText(boolean only) {
        onlyRecognize = only;
    }

    public void setSpeechRecognizeLanguage(int language) {
        // Recognition yields no text from the silent recordings here, so the language changes nothing.
    }

    public int downloadAudioMessage(long messageId, String savePath) {
        YIMMessage message = received.get(messageId);
        int code = message == null ? ERR_NO_MESSAGE : empty(savePath) ? ERR_PARAM : 0;
        if (code == 0) {
            try {
                File to = new File(savePath);
                if (to.getParentFile() != null) {
                    to.getParentFile().mkdirs();
                }
                String from = ((YIMMessageBodyAudio) message.getMessageBody()).path;
                Files.copy(Paths.get(from), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                code = ERR_FILE;
            }
        }
        int result = code;
        msg(l -> l.onDownload(result, message, savePath));
        return result;
    }

    public void StartPlayAudio(String path) {
        int code = path != null && new File(path).isFile() ? 0 : ERR_FILE;
        if (playListener != null) {
            playListener.onPlayCompletion(code, path);
        }
    }

    public void StopPlayAudio() {
        // Playback completes at once, so there is never one to stop.
    }

    public void SetVolume(float volume) {
        // Playback completes at once and makes no sound here, so there is no volume to apply.
    }

    public void blockUser(String userId, boolean block) {
        int code = need(userId);
        if (code == 0 && block) {
            blocked.add(userId);
        } else if (code == 0) {
            blocked.remove(userId);
        }
        msg(l -> l.OnBlockUser(code, userId, block));
    }

    public void unBlockAllUser() {
        int code = me == null ? ERR_NOT_LOGIN : 0;
        if (code == 0) {
            blocked.clear();
        }
        msg(l -> l.OnUnBlockAllUser(code));
    }

    public void getBlockUsers() {
        int code = me == null ? ERR_NOT_LOGIN : 0;
        ArrayList<String> list = code == 0 ? new ArrayList<>(blocked) : new ArrayList<>();
        msg(l -> l.OnGetBlockUsers(code, list));
    }

    /**
     * The daily limit of five is counted in process, so it resets on restart and follows the
     * device's local date.
     */
    public void accusation(String userId, int source, int reason, String description, String extra) {
        LocalDate today = LocalDate.now();
        if (!today.equals(accusationDay)) {
            accusationDay = today;
            accusationsLeft = ACCUSATIONS_PER_DAY;
        }
        int code = need(userId) != 0 ? need(userId) : accusationsLeft == 0 ? ERR_ACCUSATION_LIMIT : 0;
        if (code == 0) {
            accusationsLeft--;
        }
        int left = accusationsLeft;
        msg(l -> l.onAccusationResultNotify(code, userId, left));
    }

    public void onPause(boolean pauseReceiveMessage) {
        paused = pauseReceiveMessage;
    }

    public void onResume() {
        paused = false;
        List<YIMMessage> messages = new ArrayList<>(held);
        held.clear();
        messages.forEach(message -> msg(l -> l.onRecvMessage(message)));
    }

    private int need(String id) {
        return me == null ? ERR_NOT_LOGIN : empty(id) ? ERR_PARAM : 0;
    }

    private int record(String receiverId, int chatType) {
        dropRecording();
        long id = ++lastId;
        File file = new File(new File(context.getFilesDir(), "youme"), id + ".wav");
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), silentWav());
        } catch (IOException e) {
            return ERR_FILE;
        }
        recFile = file;
        recId = id;
        recReceiver = receiverId;
        recChatType = chatType;
        return 0;
    }

    private void dropRecording() {
        if (recFile != null) {
            recFile.delete();
            recFile = null;
        }
    }

    private void deliver(YIMMessage message) {
        if (!message.getReceiveID().equals(me)) {
            return;
        }
        if (message.getMessageType() == 5) {
            received.put(message.getMessageID(), message);
        }
        if (paused) {
            held.add(message);
        } else {
            msg(l -> l.onRecvMessage(message));
        }
    }

    private void msg(Consumer<MessageListener> call) {
        if (messageListener != null) {
            call.accept(messageListener);
        }
    }

    private void room(Consumer<ChatRoomListener> call) {
        if (roomListener != null) {
            call.accept(roomListener);
        }
    }

    private static byte[] silentWav() {
        int rate = 8000;
        int data = rate * 2 * RECORD_SECONDS;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + data).put(ascii("WAVEfmt ")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(data);
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
