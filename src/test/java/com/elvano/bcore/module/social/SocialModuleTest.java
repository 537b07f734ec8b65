/*
 * Robolectric tests that drive the social module as Lua does, through Platform.invoke on the
 * AppTestBase game activity, and read the JSON results printed for Lua. They cover YouMe startup
 * after the privacy dialog or at a foreign init, login, rooms, messages, recording and speech, the
 * permission hand-off, blocking, reports, voice channel settings and lifecycle forwarding. An
 * empty string means no social result reached Lua for that call. Some answers, such as a recording
 * start's, arrive only with a later call.
 */
package com.elvano.bcore.module.social;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;

import com.elvano.bcore.base.BCoreUrls;
import com.elvano.platform.AppActivity;
import com.elvano.platform.AppTestBase;
import com.elvano.platform.Platform;
import com.youme.imsdk.YIMService;
import com.youme.voiceengine.api;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SocialModuleTest extends AppTestBase {
    /**
     * Receiver, chat type 1 and translate flag for recordings sent to oneself, so each comes back
     * as YMOnReceiveMessage.
     */
    private static final String TO_ME = "{\"receiver_id\":\"me\",\"chat_type\":\"1\",\"translate\":\"1\"}";
    /**
     * Parsed result objects of the latest call(), in arrival order, read by data().
     */
    private List<JSONObject> results;

    /** YouMe starts at most once per process (a static flag); each test begins with it not started. */
    @Before
    public void notStarted() throws Exception {
        // Clears the private static flag by reflection and uninits the voice api, so voice()
        // reports -1 until YouMe starts again.
        field(YoumiImpl.class, "isInit").setBoolean(null, false);
        api.unInit();
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Calls as Lua does; gives the social results that reached Lua as "funcName status, ...". */
    private String call(String func, String json) throws JSONException {
        // lua() then returns every line printed since the last read, including results of earlier
        // calls that only now arrive.
        Platform.invoke("social", func, json);
        results = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (String line : lua().split("\n")) {
            // Only these lines carry results; the 9-character prefix is cut off before parsing.
            if (!line.startsWith("lua 1 <- ")) continue;
            JSONObject o = new JSONObject(line.substring(9));
            if (!o.getString("moduleName").equals("social")) continue;
            // result is itself a JSON string holding SocialCallback's status, msg and data, so it
            // is parsed a second time.
            JSONObject r = new JSONObject(o.getString("result"));
            results.add(r);
            // Two results give, for example, "YMSendTextMessage 1, YMOnReceiveMessage 1".
            b.append(b.length() == 0 ? "" : ", ").append(o.getString("funcName")).append(' ').append(r.getInt("status"));
        }
        return b.toString();
    }

    private JSONObject data(int i) throws JSONException {
        // Needs data to be an object; YMLogin sends its data as a string, so it is read with
        // getString instead.
        return results.get(i).getJSONObject("data");
    }

    /** Lets the privacy dialog come up and taps one of its buttons. */
    private void tap(int button) {
        // Drains earlier output first; the lua() after the click discards what the tap prints, so
        // the next call() sees only its own results.
        lua();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        lua();
    }

    private void login(String user) throws JSONException {
        // Agreeing starts YouMe before the login.
        tap(BUTTON_POSITIVE);
        assertEquals("YMLogin 1", call("YMLogin", "{\"user_id\":\"" + user + "\"}"));
    }

    /** The voice api's answer: 1 once YouMe has started with keys, -1 otherwise. */
    private String voice() throws JSONException {
        // A settings call whose status shows whether YouMe has started.
        return call("YMSetReleaseMicWhenMute", "{\"releasemic\":\"0\"}");
    }

    @Test
    public void youMeStartsWithSettingsKeysOnlyAfterAgreeAndOnce() throws Exception {
        assertEquals("YMSetReleaseMicWhenMute -1", voice()); // not foreign: waits for consent
        // Declining keeps YouMe stopped.
        tap(BUTTON_NEGATIVE);
        assertEquals("YMSetReleaseMicWhenMute -1", voice());
        // A new game activity brings the privacy dialog up again.
        Robolectric.buildActivity(AppActivity.class).setup();
        tap(BUTTON_POSITIVE);
        assertEquals("YMSetReleaseMicWhenMute 1", voice()); // the keys came from the settings
        // Uninits the voice api by hand while the static flag stays set, so the next agree must
        // not start YouMe again.
        api.unInit();
        Robolectric.buildActivity(AppActivity.class).setup();
        tap(BUTTON_POSITIVE);
        assertEquals("YMSetReleaseMicWhenMute -1", voice()); // not started again
    }

    @Test
    public void foreignStartsYouMeAtInit() throws Exception {
        // Init with foreign "true" starts YouMe without the dialog.
        SocialModule.getInstance().init(activity, Map.of("foreign", "true"), Platform::defaultCallback);
        assertEquals("YMSetReleaseMicWhenMute 1", voice());
        // Clears the shared flag that init set, so later tests run as a domestic game.
        BCoreUrls.getInstance().setForeign(false);
    }

    @Test
    public void loginNeedsUserIdOrPasswordAndLogoutAnswers() throws Exception {
        tap(BUTTON_POSITIVE);
        // Neither user_id nor password, so the call gives no result.
        assertEquals("", call("YMLogin", "{\"token\":\"t\"}"));
        assertEquals("YMLogin -1", call("YMLogin", "{\"password\":\"p\"}")); // the IM wants a user id
        assertEquals("YMLogin 1", call("YMLogin", "{\"user_id\":\"u1\",\"password\":\"p\"}"));
        // YMLogin's data is a JSON string, so it is parsed again to read user_id.
        assertEquals("u1", new JSONObject(results.get(0).getString("data")).getString("user_id"));
        assertEquals("YMLogout 1", call("YMLogout", "{}"));
        // An unknown call name gives no result.
        assertEquals("", call("NoSuchCall", "{}"));
    }

    @Test
    public void chatRoomsJoinCountAndLeave() throws Exception {
        login("me");
        // An empty room_id, or none at all, gives no result.
        assertEquals("", call("YMJoinChatRoom", "{\"room_id\":\"\"}"));
        assertEquals("", call("YMGetRoomMemberCount", "{}"));
        assertEquals("", call("YMLeaveChatRoom", "{}"));
        assertEquals("YMJoinChatRoom 1", call("YMJoinChatRoom", "{\"room_id\":\"r1\"}"));
        assertEquals("r1", data(0).getString("room_id"));
        assertEquals("YMGetRoomMemberCount 1", call("YMGetRoomMemberCount", "{\"room_id\":\"r1\"}"));
        // Only this client is in the room, so the count is 1.
        assertEquals(1, data(0).getInt("count"));
        assertEquals("YMLeaveChatRoom 1", call("YMLeaveChatRoom", "{\"room_id\":\"r1\"}"));
        // Leaving twice fails: msg joins the error code and its text with "|", and a stats
        // YMLeaveChatRoomFailed event is logged.
        assertEquals("YMLeaveChatRoom -1", call("YMLeaveChatRoom", "{\"room_id\":\"r1\"}"));
        assertEquals(YIMService.ERR_NOT_IN_ROOM + "|错误", results.get(0).getString("msg"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("stats YMLeaveChatRoomFailed ")));
    }

    @Test
    public void textMessagesByChatTypeAndToOneself() throws Exception {
        login("me");
        // A private message to oneself comes straight back as YMOnReceiveMessage with the same
        // message_id.
        assertEquals("YMSendTextMessage 1, YMOnReceiveMessage 1",
                call("YMSendTextMessage", "{\"receiver_id\":\"me\",\"chat_type\":\"1\",\"content\":\"hi\"}"));
        assertEquals(data(0).getLong("message_id"), data(1).getLong("message_id"));
        assertEquals("hi", data(1).getString("message_content"));
        assertEquals("me", data(1).getString("sender_id"));
        // With chat type 2 no receive result follows.
        assertEquals("YMSendTextMessage 1",
                call("YMSendTextMessage", "{\"receiver_id\":\"r1\",\"chat_type\":\"2\",\"content\":\"all\"}"));
        // Chat type 3 is not accepted and gives no result.
        assertEquals("", call("YMSendTextMessage", "{\"receiver_id\":\"me\",\"chat_type\":\"3\",\"content\":\"x\"}"));
    }

    @Test
    public void voiceMessageRecordedSentReceivedDownloadedAndPlayed() throws Exception {
        // Granting RECORD_AUDIO up front keeps recording from opening PermissionActivity.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        login("me");
        // A recording start answers nothing until the recording is stopped.
        assertEquals("", call("YMStartRecordAudioMessage", TO_ME));
        assertEquals("", call("YMCancleAudioMessage", "{}"));
        // Cancel dropped the recording, so stopping fails.
        assertEquals("YMStopAndSendAudioMessage -1", call("YMStopAndSendAudioMessage", "{}"));
        // This start is silent too; the stop below reports the start, the send and the echo
        // together.
        assertEquals("", call("YMStartOnlyRecordAudioMessage", TO_ME));
        assertEquals("YMStartRecordAudioMessage 1, YMStopAndSendAudioMessage 1, YMOnReceiveMessage 1",
                call("YMStopAndSendAudioMessage", "{\"attach_msg\":\"a\"}"));
        // The echo carries the local path of the recorded file.
        String path = data(2).getString("path");
        assertTrue(new File(path).isFile());
        assertEquals("", call("YMStartPlayAudio", "{\"path\":\"" + path + "\"}"));
        assertEquals("", call("YMStopPlayAudio", "{}"));
    }

    @Test
    public void audioSpeechStartsOnlyWithTranslateKey() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        login("me");
        assertEquals("", call("YMStartAudioSpeech", "{}"));
        // The stop reports under YMStartAudioSpeech, with -1 because no speech was started without
        // translate.
        assertEquals("YMStartAudioSpeech -1", call("YMStopAudioSpeech", "{}"));
        assertEquals("", call("YMStartAudioSpeech", "{\"translate\":\"1\"}"));
        // With translate, the stop reports success and a recorded file path.
        assertEquals("YMStartAudioSpeech 1", call("YMStopAudioSpeech", "{}"));
        assertTrue(new File(data(0).getString("path")).isFile());
        // Recognize-only mode adds a YMSetOnlyRecognizeSpeechText result to the next send.
        assertEquals("", call("YMSetOnlyRecognizeSpeechText", "{\"recognition\":\"1\"}"));
        call("YMStartRecordAudioMessage", TO_ME);
        assertEquals("YMStartRecordAudioMessage 1, YMStopAndSendAudioMessage 1, YMSetOnlyRecognizeSpeechText 1, YMOnReceiveMessage 1",
                call("YMStopAndSendAudioMessage", "{}"));
        call("YMSetOnlyRecognizeSpeechText", "{\"recognition\":\"0\"}");
    }

    @Test
    public void recordingWithoutPermissionOpensPermissionActivity() throws Exception {
        login("me");
        // Each recording start without the permission opens PermissionActivity for result 8918,
        // also passed as REQUEST.
        for (String f : new String[]{"YMStartRecordAudioMessage", "YMStartOnlyRecordAudioMessage", "YMStartAudioSpeech"}) {
            assertEquals("", call(f, TO_ME));
            IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(8918, next.requestCode);
            assertEquals(8918, next.intent.getIntExtra("REQUEST", 0));
            assertEquals(PermissionActivity.class.getName(), next.intent.getComponent().getClassName());
        }
        assertEquals("YMStopAndSendAudioMessage -1", call("YMStopAndSendAudioMessage", "{}")); // nothing recorded
    }

    @Test
    public void blockListAndAccusation() throws Exception {
        login("me");
        // Unblocking all succeeds even with nobody blocked.
        assertEquals("YMUnBlockAllUser 1", call("YMUnBlockAllUser", "{}"));
        // block must be "0" or "1": "2" or a missing value gives no result, only a log line.
        assertEquals("", call("YMBlockUser", "{\"user_id\":\"bad\",\"block\":\"2\"}"));
        assertEquals("", call("YMBlockUser", "{\"user_id\":\"bad\"}"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("参数设置有误")));
        assertEquals("YMBlockUser 1", call("YMBlockUser", "{\"user_id\":\"bad\",\"block\":\"1\"}"));
        assertEquals("bad", data(0).getString("user_id"));
        call("YMBlockUser", "{\"user_id\":\"worse\",\"block\":\"1\"}");
        assertEquals("YMGetBlockUsers 1", call("YMGetBlockUsers", "{}"));
        // The list keeps the order in which users were blocked.
        assertEquals("[\"bad\",\"worse\"]", data(0).getJSONArray("user_list").toString());
        // An empty user_id fails.
        assertEquals("YMBlockUser -1", call("YMBlockUser", "{\"user_id\":\"\",\"block\":\"0\"}"));
        assertEquals("YMAccusation 1", call("YMAccusation",
                "{\"user_id\":\"bad\",\"chat_type\":\"1\",\"reason\":\"2\",\"description\":\"spam\",\"level\":\"3\"}"));
        assertEquals(0, data(0).getInt("result"));
        assertEquals("bad", data(0).getString("user_id"));
        call("YMLogout", "{}");
        // After logout the block-list call fails.
        assertEquals("YMUnBlockAllUser -1", call("YMUnBlockAllUser", "{}"));
    }

    @Test
    public void voiceChannelAndAudioSettings() throws Exception {
        tap(BUTTON_POSITIVE);
        // Without user_id the join gives no result; with user_id but no room_id it fails.
        assertEquals("", call("YMJoinChannelSingleMode", "{}"));
        assertEquals("YMJoinChannelSingleMode -1", call("YMJoinChannelSingleMode", "{\"user_id\":\"me\"}"));
        assertEquals("YMJoinChannelSingleMode 1", call("YMJoinChannelSingleMode", "{\"user_id\":\"me\",\"room_id\":\"c1\"}"));
        assertEquals("YMLeaveChannelAll 1", call("YMLeaveChannelAll", "{}"));
        assertEquals("YMsetOutputToSpeaker 1", call("YMsetOutputToSpeaker", "{\"loudspeaker\":\"0\"}"));
        // The mute and volume setters give no result.
        assertEquals("", call("YMsetSpeakerMute", "{\"mute\":\"0\"}"));
        assertEquals("", call("YMsetMicrophoneMute", "{\"mute\":\"1\"}"));
        assertEquals("", call("YMSetVolume", "{\"volume\":\"30\"}"));
        // A non-numeric volume is ignored, so YMGetVolume still reads the 30 set before.
        assertEquals("", call("YMSetVolume", "{\"volume\":\"loud\"}"));
        assertEquals("YMGetVolume 1", call("YMGetVolume", "{}"));
        assertEquals(30, data(0).getInt("volume"));
        assertEquals("YMSetReleaseMicWhenMute 1", voice());
    }

    @Test
    public void pauseResumeAndDestroyReachYouMe() throws Exception {
        tap(BUTTON_POSITIVE);
        assertEquals("YMLogin 1", call("YMLogin", "{\"user_id\":\"me\"}"));
        // While paused, the echo of the sent message is held back.
        controller.pause();
        assertEquals("YMSendTextMessage 1", call("YMSendTextMessage", "{\"receiver_id\":\"me\",\"chat_type\":\"1\",\"content\":\"hi\"}"));
        controller.resume(); // messages held while paused arrive now
        // YMStopPlayAudio prints nothing itself; the line read is the echo released by resume.
        assertEquals("YMOnReceiveMessage 1", call("YMStopPlayAudio", "{}"));
        // Destroying the game activity reaches YouMe, which uninits the voice api.
        controller.pause().stop().destroy();
        assertEquals("YMSetReleaseMicWhenMute -1", voice()); // the voice api was un-inited
    }
}
