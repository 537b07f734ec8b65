/*
 * Turns result callbacks from the YouMe IM service and the YouMe voice engine into status reports
 * for the game layer. Most handlers check the SDK's result code, pack the payload into a
 * JSONObject and call SocialCallback.normal with a fixed event name, status 1 for success and -1
 * for failure, plus a message. Joining and leaving chat rooms is also reported to StatsInternal
 * together with the platform's stats data. For a received voice message, the handler builds a
 * local .wav path from the stored Context, reports the message, and then asks YIMService to
 * download the audio to that path; a successful download then raises playback volume. Several
 * handlers have empty bodies or only build a local JSON object.
 */
package com.elvano.bcore.module.social;

import android.content.Context;

import com.supersdk.bcore.platform.internal.PlatformData;
import com.youme.imsdk.ContactsSessionInfo;
import com.youme.imsdk.YIMExtraUserInfo;
import com.youme.imsdk.YIMForbiddenSpeakInfo;
import com.youme.imsdk.YIMHistoryMessage;
import com.youme.imsdk.YIMMessage;
import com.youme.imsdk.YIMMessageBodyAudio;
import com.youme.imsdk.YIMMessageBodyText;
import com.youme.imsdk.YIMService;
import com.youme.imsdk.internal.UserStatusInfo;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.api;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouMiIMCallback implements
        YIMService.ReconnectListener, YIMService.LoginListener, YIMService.ChatRoomListener,
        YIMService.MessageListener, YIMService.ContactListener, YIMService.AudioPlayListener, YouMeCallBackInterface{

    /**
     * Held for the lifetime of this callback object; within this class it is read only by
     * onRecvMessage, to resolve the external files directory for downloaded voice messages.
     */
    private Context context;
    public YouMiIMCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(int type, int retCode, String channelId, Object obj) {
        // Only event types 2 (channel joined), 3 (join failed) and 5 (left channel) produce a
        // report; every other type goes to default and is ignored, and retCode appears only in the
        // failure message.
        switch (type) {
            case 2:  // 进入频道
                SocialCallback.normal("YMJoinChannelSingleMode", 1, "进入频道 success");
                //语音设置
                api.setMicrophoneMute(false);
                // The microphone and speaker are unmuted only after a successful join, so the
                // player can talk and hear at once; a failed join leaves both as they were.
                api.setSpeakerMute(false);
                break;
            case 3:  // 进入频道失败
                SocialCallback.normal("YMJoinChannelSingleMode", -1, "进入频道失败|" + retCode);
                break;
            case 5:  // 离开语音频道回调
                SocialCallback.normal("YMLeaveChannelAll", 1, "离开频道 success");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestRestAPI(int iRequestID, int iErrorCode, String strQuery,
                                 String strResult) {
    }

    @Override
    public void onMemberChange(String s, MemberChange[] memberChanges, boolean b) {

    }

    /**
     * 登录回调
     */
    @Override
    public void onLogin(String userid, Integer error) {
        // error is an Integer, so comparing it with 0 unboxes it; a null code would throw
        // NullPointerException here rather than reach either branch.
        if(error == 0) {
            try {
                // The payload is passed as a JSON string here, not as a JSONObject as in the other
                // handlers; for example, user "u1" gives {"user_id":"u1"}.
                JSONObject userObj = new JSONObject();
                userObj.put("user_id", userid);
                SocialCallback.normal("YMLogin", 1, userid + "登录成功",userObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // This catch reports failure even though the login code was zero, so the message
                // then begins with "0|".
                SocialCallback.normal("YMLogin", -1, error + "|登录失败");
            }
        } else {
            SocialCallback.normal("YMLogin", -1, error +"|登录失败");
            
        }
        // Logged after either branch, whatever the outcome.
        BCoreLog.d("YouMiIMCallback："+"onLogin");
    }

    /**
     * 退出成功回调
     */
    @Override
    public void onLogout() {
        SocialCallback.normal("YMLogout", 1, "退出账号成功");
    }

    /**
     * 进入频道回调
     */
    @Override
    public void onJoinChatRoom(Integer error, String room) {
        // On success the game is told first and the stats event second; both carry the room id, so
        // room "r1" gives room_id "r1" and stats text containing "r1".
        if(error == 0){
            try {
                JSONObject object = new JSONObject();
                object.put("room_id",room);

                SocialCallback.normal("YMJoinChatRoom", 1, "进入频道成功", object);
                // getStatsData is read when the callback fires, so the report carries the platform
                // state at that moment.
                StatsInternal.getInstance().report("YMJoinChatRoomSuccess", "加入频道:"+room+" 成功", "", PlatformData.getInstance().getStatsData());
            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal("YMJoinChatRoom", -1, error + "|进入频道成功成功，解析数据失败");
            }
        } else {
            // Failure messages put the SDK code before a "|" separator; for example, code 5 gives
            // "5|进入频道失败".
            SocialCallback.normal("YMJoinChatRoom", -1, error +"|进入频道失败");
            StatsInternal.getInstance().report("YMJoinChatRoomFailed", "加入频道:"+room+" 失败", "", PlatformData.getInstance().getStatsData());

        }
    }

    /**
     * 离开房间回调
     */
    @Override
    public void onLeaveChatRoom(Integer error, String room) {
        // Same structure as onJoinChatRoom, with leave event names for both the game report and
        // the stats report.
        if(error == 0){
            try {
                JSONObject object = new JSONObject();
                object.put("room_id",room);

                SocialCallback.normal("YMLeaveChatRoom", 1, "离开房间成功", object);
                StatsInternal.getInstance().report("YMLeaveChatRoomSuccess", "离开频道:"+room+"成功", "", PlatformData.getInstance().getStatsData());

            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal("YMLeaveChatRoom", -1,error+"|离开房间成功 ，解析错误" );
            }
        } else {
            SocialCallback.normal("YMLeaveChatRoom", -1, error +"|错误");
            StatsInternal.getInstance().report("YMLeaveChatRoomFailed", "离开频道:"+room+"失败", "", PlatformData.getInstance().getStatsData());

        }
    }

    /**
     * 获取房间人数回调
     */
    @Override
    public void OnGetRoomMemberCount(Integer error, String room_id, Integer userCout) {
        // The object is filled before error is checked, but only the success branch sends it; the
        // failure branch sends the code text alone.
        try {
            JSONObject object = new JSONObject();
            object.put("room_id",room_id);
            object.put("count",userCout);
            if(error == 0){
                SocialCallback.normal("YMGetRoomMemberCount", 1, "获取房间人数成功",object);
            } else {
                SocialCallback.normal("YMGetRoomMemberCount", -1, error +"|获取房间人数失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SocialCallback.normal("YMGetRoomMemberCount", -1, error +"|获取房间人数失败");
        }

    }

    /**
     * 发送消息后回调
     */
    @Override
    public void onSendMessageStatus(Long messID, Integer error, Integer code,
                                    Boolean forbinned, Integer reasonType, Long endTime,
                                    Long curTime) {
        // The object records the message id, the ban flag, its reason and its end time, and also
        // puts the code argument under "send_time"; messID, curTime and the other values are
        // passed through exactly as the SDK supplied them.
        try {
            JSONObject object = new JSONObject();
            object.put("forbid_end_time",endTime);
            object.put("message_id",messID);
            object.put("is_forbid_room",forbinned);
            object.put("send_time",code);
            object.put("reason_type",reasonType);
            // Only error picks the status; the object is sent only when error is zero.
            if(error == 0){
                SocialCallback.normal("YMSendTextMessage", 1, "发送文本信息成功",object);
            } else {
                SocialCallback.normal("YMSendTextMessage", -1, error + "|发送文本信息成功，但是解析失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SocialCallback.normal("YMSendTextMessage", -1, error +"|发送文本信息失败");
        }
    }

    /**
     * 收到消息回调
     */
    @Override
    public void onRecvMessage(YIMMessage msg) {
        // A null message is dropped silently, and types other than 1 (text) and 5 (voice) fall
        // past both branches and are not reported.
        if (msg == null) return;
        int type = msg.getMessageType();

        // 1: 文本消息
        if (1 == type){
            try {

                JSONObject object = new JSONObject();
                // The cast assumes a type-1 body is YIMMessageBodyText; a ClassCastException would
                // not be caught by the JSONException handler below.
                object.put("message_content",((YIMMessageBodyText) msg.getMessageBody()).getMessageContent());
                // distance is always the string "0" for both message kinds.
                object.put("distance","0");
                object.put("message_id",msg.getMessageID());
                object.put("message_type",type);
                object.put("create_time",msg.getCreateTime());
                object.put("chat_type",msg.getChatType());
                object.put("receiver_id",msg.getReceiveID());
                object.put("sender_id",msg.getSenderID());

                SocialCallback.normal("YMOnReceiveMessage", 1, "收到文本消息成功",object);

            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal("YMOnReceiveMessage", -1, "收到文本消息错误");
            }
        // 5: 语音消息
        } else if(5 == type){
            try {
                YIMMessageBodyAudio audioMsg = (YIMMessageBodyAudio)msg.getMessageBody();
                long downloadMsgId = msg.getMessageID();
                JSONObject object = new JSONObject();
                // The save path is the app's external files directory, then "im", then the message
                // id with .wav; for example, id 42 gives <dir>/im/42.wav.
                String tempPath = context.getExternalFilesDir(null) + File.separator+"im"+File.separator + downloadMsgId +".wav";

                object.put("message_content",audioMsg.getText());
                object.put("distance","0");
                object.put("message_id",downloadMsgId);
                object.put("message_type",type);
                // file_size is the fixed string "-1"; the audio file is only written by the
                // download started after the report.
                object.put("file_size","-1");
                object.put("audio_time",audioMsg.getAudioTime());
                object.put("create_time",msg.getCreateTime());
                object.put("path",tempPath);
                object.put("chat_type",msg.getChatType());
                object.put("receiver_id",msg.getReceiveID());
                object.put("sender_id",msg.getSenderID());
                // The report goes out before downloadAudioMessage is called, so the path in the
                // payload may not exist yet when the receiver reads it; the download result later
                // arrives in onDownload.
                SocialCallback.normal("YMOnReceiveMessage", 1, "success",object);
                //下载语音消息
                YIMService.getInstance().downloadAudioMessage(downloadMsgId, tempPath);
            } catch (JSONException e) {
                e.printStackTrace();
                // This catch still reports status 1, with a failure message.
                SocialCallback.normal("YMOnReceiveMessage", 1, "接收语音消息失败");
            }

        }
    }

    /**
     * 停止录音并发送语音消息回调
     */
    @Override
    public void onSendAudioMessageStatus(Long requestID, Integer errorCode,
                                         String text, String path, Integer duration,
                                         Integer timestamp, Boolean forbidden, Integer reasonType,
                                         Long endTime, Long messageID) {

        // Every SDK argument except requestID is put into the object; if building it throws, only
        // the stack trace is printed and no report is sent.
        try {
            JSONObject object = new JSONObject();
            object.put("message_id",messageID);
            object.put("code",errorCode);
            object.put("message_content",text);
            object.put("path",path);
            object.put("audio_time",duration);
            object.put("send_time",timestamp);
            object.put("is_forbid_room",forbidden);
            object.put("reason_type",reasonType);
            object.put("forbid_end_time",endTime);
            // On success the message text is empty and the result is carried entirely by the
            // object.
            if(errorCode == 0){
                SocialCallback.normal("YMStopAndSendAudioMessage", 1, "",object);
            } else {
                SocialCallback.normal("YMStopAndSendAudioMessage", -1, errorCode +"|失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 开始录音回调
     */
    @Override
    public void onStartSendAudioMessage(Long requestID, Integer errorCode,
                                        String text, String path, Integer duration){
        // The request id is stored under the camel-case key "requestId", while the other handlers
        // use snake_case keys.
        try {
            JSONObject object = new JSONObject();
            object.put("requestId",requestID);
            object.put("code",errorCode);
            object.put("message_content",text);
            object.put("path",path);
            object.put("audio_time",duration);
            // A non-zero errorCode sends only the code text, not the object already built.
            if(errorCode == 0){
                SocialCallback.normal("YMStartRecordAudioMessage", 1, "开始发送成功",object);
            } else {
                SocialCallback.normal("YMStartRecordAudioMessage", -1, errorCode +"|开始发送语音成功，解析失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SocialCallback.normal("YMStartRecordAudioMessage", -1, errorCode +"|开始发送语音成功失败");

        }
    }

    @Override
    public void onDownload(Integer iResultCode, YIMMessage retMessage, String appData) {
        // appData is stored as "path" and the whole YIMMessage as "data"; the object stays local
        // to this method.
        try {
            JSONObject object  = new JSONObject();
            object.put("code",iResultCode);
            object.put("path",appData);
            object.put("data",retMessage);
            // Playback volume is set to the maximum of 1.0 only after a successful download; a
            // failed download leaves the volume as it was.
            if(iResultCode == 0){
                //下载语音成功后设置播放音量
                YIMService.getInstance().SetVolume(1.0f);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadByUrl(Integer iResultCode, String url, String savePath, Integer fileSize) {
        // fileSize is not added to the object; only the code, save path and source URL are
        // recorded.
        try {
            JSONObject object = new JSONObject();
            object.put("code",iResultCode);
            object.put("savePath", savePath);
            object.put("fromUrl",url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnStopAudioSpeechStatus(Integer error, Long messageID,
                                        String downloadUrl, Integer duration, Integer fileSize,
                                        String path, String speechText) {
        // The stop-speech result is reported under the event name YMStartAudioSpeech, with the
        // download URL and the recognised text.
        try {
            JSONObject object = new JSONObject();
            object.put("path",path);
            object.put("audio_time",duration);
            object.put("message_content",speechText);
            object.put("download_url",downloadUrl);
            object.put("file_size",fileSize);
            if(error == 0){
                SocialCallback.normal("YMStartAudioSpeech", 1, "",object);
            } else {
                SocialCallback.normal("YMStartAudioSpeech", -1, error +"|失败");
            }

        } catch (Throwable e) {
            SocialCallback.normal("YMStartAudioSpeech", -1, error +"|json失败");

        }

    }

    /**
     * 文本翻译结果回调
     */
    @Override
    public void OnTranslateTextComplete(Integer error, Integer code,
                                        String text, Integer translateText, Integer languageCode) {

    }

    /**
     * 举报结果回调
     */
    @Override
    public void onAccusationResultNotify(Integer resultCode, String userID,
                                         Integer surplusAccusationTimes) {
        // resultCode 0, 1 and any other value all report status 1 with the object; only a JSON
        // error reports -1.
        try {
            JSONObject object = new JSONObject();
            object.put("result",resultCode);
            object.put("user_id",userID);
            object.put("accusation_time",surplusAccusationTimes);
            if(resultCode == 0){
                SocialCallback.normal("YMAccusation", 1, "举报成功", object);
            } else if(resultCode == 1)  {
                SocialCallback.normal("YMAccusation", 1, "举报成功", object);

            } else {
                SocialCallback.normal("YMAccusation", 1, "|举报成功", object);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            SocialCallback.normal("YMAccusation", -1, "|举报失败");

        }

    }

    /**
     * 语音转文字回调
     */
    @Override
    public void OnGetRecognizeSpeechText(Integer error, Long messageID, String text) {
        // The JSON is built only on success; if it throws there, nothing is reported.
        if(error == 0){
            try {
                JSONObject object = new JSONObject();
                object.put("message_id",messageID);
                object.put("message_content",text);
                SocialCallback.normal("YMSetOnlyRecognizeSpeechText", 1, "识别语音文字成功", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            SocialCallback.normal("YMSetOnlyRecognizeSpeechText", -1, "识别语音文字失败");
        }

    }
    @Override
    public void onGetMicrophoneStatus(Integer status) {

    }



    /**
     * 播放完成回调
     */
    @Override
    public void onPlayCompletion(Integer error, String text) {
        // The object holds only the code, and the text argument is not read.
        try {
            JSONObject object = new JSONObject();
            object.put("code",error);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 查询用户状态回调
     */
    @Override
    public void onQueryUserStatus(Integer errCode, UserStatusInfo statusListModel) {

        // Only the error code is recorded; statusListModel is not read.
        try {
            JSONObject object = new JSONObject();
            object.put("code",errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 语音音量大小回调
     */
    @Override
    public void OnRecordVolume(Float volume) {

    }

    /**
     * 屏蔽某个用户后的回调
     */
    @Override
    public void OnBlockUser(Integer resultCode, String userId, Boolean isBlock) {
        // A single event name covers both block and unblock; the block field in the object tells
        // which one happened.
        if(resultCode == 0){
            try {
                JSONObject object = new JSONObject();
                object.put("user_id",userId);
                object.put("block",isBlock);
                SocialCallback.normal("YMBlockUser", 1, " 屏蔽/解除屏蔽用户消息回调 成功", object);
            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal("YMBlockUser", 1, " 屏蔽/解除屏蔽用户消息回调成功，但参json时候出错");
            }
        } else {
            SocialCallback.normal("YMBlockUser", -1, " 屏蔽/解除屏蔽用户消息回调 失败");
        }



    }

    @Override
    public void OnUnBlockAllUser(Integer errorcode) {
        // No payload is sent; the status alone tells the result.
        if(errorcode == 0){
            SocialCallback.normal("YMUnBlockAllUser", 1, " 解除所有已屏蔽用户回调 成功");
        } else {
            SocialCallback.normal("YMUnBlockAllUser", -1, " 解除所有已屏蔽用户回调 失败");

        }

    }

    /**
     * 被屏蔽列表回调
     */
    @Override
    public void OnGetBlockUsers(Integer errorcode, ArrayList<String> userIDs) {
        // userIDs is read only on success; a null list would throw NullPointerException outside
        // the JSONException catch.
        if(errorcode == 0){
            try {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                // Each id is stored at its own index, so the order is kept; for example, ["a","b"]
                // gives user_list ["a","b"], and an empty list still reports success with an empty
                // array.
                for (int i = 0; i < userIDs.size(); i++) {
                    array.put(i,userIDs.get(i));
                }
                object.put("user_list",array);
                SocialCallback.normal("YMGetBlockUsers", 1, " 获取被屏蔽消息用户 成功", object);
            } catch (JSONException e) {
                e.printStackTrace();
                SocialCallback.normal("YMGetBlockUsers", -1, " 获取被屏蔽消息成功,解析错误");
            }
        } else {
            SocialCallback.normal("YMGetBlockUsers", -1, " 获取被屏蔽消息用户 失败");
        }


    }

    /**
     * 接受房间历史消息
     */
    @Override
    public void OnQueryRoomHistoryMessageFromServer(Integer error, String roomName, Integer nextTimeStamp, ArrayList<YIMMessage> YIMMessageArrayList) {

    }
/**
 * 查询历史消息回调
 */
    @Override
    public void OnQueryHistoryMessage(Integer code, YIMHistoryMessage historyMessage) {

    }

    /**
     * 收到新消息通知
     */
    @Override
    public void OnRecvNewMessage(Integer error,String data){

    }



    /**
     *  开始重连回调
     */

    @Override
    public void OnStartReconnect() {

    }
    /**
     *
     * 接收重连消息回调
     */

    @Override
    public void OnRecvReconnectResult(Integer error) {
        // Only the reconnect code is recorded in a local object.
        try {
            JSONObject object = new JSONObject();
            object.put("code", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 获取联系人列表;
     * @param contacts  当前自己拥有的联系人信息
     */

    @Override
    public void onGetContact(ArrayList<ContactsSessionInfo> contacts) {

    }

    /**
     * 被踢出登录
     */
    @Override
    public void onKickOff() {

    }

    @Override
    public void OnGetForbiddenSpeakInfo(Integer i,ArrayList<YIMForbiddenSpeakInfo> arrayList){

    }
    @Override
    public void onGetUserInfo(Integer code, YIMExtraUserInfo userInfo) {

    }

    @Override
    public void OnLeaveAllChatRooms(Integer code) {

    }

    /**
     * Notices of other users joining or leaving a room are received here, but nothing is passed on
     * to SocialCallback.
     */
    @Override
    public void onUserJoinChatRoom(String userID, String roomID) {

    }

    @Override
    public void onUserLeaveChatRoom(String userID, String roomID) {

    }


    /**
     * Broadcast notices of every type are accepted and ignored.
     */
    @Override
    public void onBroadcast(int type, String userID, String text, String appData,
                            String sendTime) {
    }
}
