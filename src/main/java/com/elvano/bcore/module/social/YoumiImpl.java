/*
 * Connects the app to an IM and voice SDK and turns each YM-prefixed handler's parameter map into
 * SDK calls. attachBaseContext first reads the app key, secret key, zone and language from a JSON
 * config. init stores the Activity. The SDKs start once, through initYouMi: straight away when
 * BCoreUrls reports foreign mode, otherwise when a checkPAStatus module callback arrives with code
 * 1. initIm must run before initTalk because initTalk hands the voice engine the callback object
 * that initIm creates. Handlers that record audio first check the RECORD_AUDIO permission and may
 * open PermissionActivity with request code 8918 instead of recording.
 */
package com.elvano.bcore.module.social;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.youme.imsdk.YIMService;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YoumiImpl extends SocialBase {
  /**
   * Returns the single shared instance. The JVM creates it once, when the nested holder class is
   * loaded on the first call.
   */
  public static final YoumiImpl getInstance() {
    return InstanceImpl.mInstance;
  }
  private static class InstanceImpl {
    private static final YoumiImpl mInstance = new YoumiImpl();
  }

  private String appkey;
  /**
   * Holds the value of the config's "secretkey" entry and is passed to both SDK init calls.
   */
  private String sercetKey;
  /**
   * Kept as a string and converted with Integer.valueOf at init time, so a non-numeric value
   * throws during initIm.
   */
  private String zone = "0";
  /**
   * Set by init and used as the SDK context, the permission-check context and the launcher of
   * PermissionActivity. It is null until init runs.
   */
  private Activity mActivity;
  /**
   * Created in initIm and registered for login, message, chat-room and audio-play events, then
   * passed to the voice engine in initTalk.
   */
  private YouMiIMCallback miIMCallback;
  /**
   * Optional speech-recognition language. An empty value skips setSpeechRecognizeLanguage in
   * initIm.
   */
  private String language = "0";
  /**
   * Static guard that makes initYouMi run its body at most once per process, whichever path
   * triggers it.
   */
  private static boolean isInit = false;
  @Override
  public void attachBaseContext(Application application, Context base, String config) {
    super.attachBaseContext(application, base, config);
      try {
          // The keys are read in order, so the first missing key aborts the rest. For example, a
          // config without "zone" leaves zone and language at their defaults of "0", and only the
          // log line records the failure.
          JSONObject jsonObject = new JSONObject(config);
          appkey = jsonObject.getString("appkey");
          sercetKey = jsonObject.getString("secretkey");
          zone = jsonObject.getString("zone");
          language = jsonObject.getString("language");
          BCoreLog.d("appkey:" + appkey
                  + "  serverZone:"+zone+"   language："+language);
      } catch (JSONException e) {
          BCoreLog.d("im config error:" + e.getMessage());
      }
  }
  @Override
  public void init(Activity activity, Map<String, String> params) {
    super.init(activity, params);
    // The Activity is stored before the foreign-mode check, because initYouMi reads it on either
    // path.
    mActivity = activity;
    // 海外直接初始化，其他情况等待隐私合规回调
    if(BCoreUrls.getInstance().isForeign()){
        initYouMi();
    }

  }

    public void initIm(){
        // The init result is only logged, and listener registration goes ahead whatever it
        // returns.
        int initResult = YIMService.getInstance().init(mActivity,appkey,sercetKey, Integer.valueOf(zone));
        BCoreLog.d("YoumiImpl :" + initResult);
        miIMCallback = new YouMiIMCallback(mActivity);
        YIMService.getInstance().registerLoginListener(miIMCallback);
        YIMService.getInstance().registerMessageListener(miIMCallback);
        YIMService.getInstance().registerChatRoomListenr(miIMCallback);
        YIMService.getInstance().registerAudioPlayListener(miIMCallback);
        // A non-numeric language makes Integer.valueOf throw, and the catch below swallows it, so
        // the rest of initialization is not affected.
        if (language != null && !language.isEmpty()) {
            try {
                YIMService.getInstance().setSpeechRecognizeLanguage(Integer.valueOf(language));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public void initTalk(){
        // Relies on miIMCallback having been set by initIm. The region argument to api.init is the
        // fixed string "cn", while the zone comes from the config.
        YouMeManager.Init(mActivity);
        api.SetCallback(miIMCallback);

        api.init(appkey,sercetKey, Integer.valueOf(zone),"cn");
    }
    @Override
    public String getFuncPrefix() {
        // The returned prefix matches the YM prefix on the handler methods in this class.
        return "YM";
    }

    // 登录
    public void YMLogin(Map<String, Object> message_content) {
        String userId = StringUtil.toString(message_content.get("user_id"));
        String password = StringUtil.toString(message_content.get("password"));
        String token = StringUtil.toString(message_content.get("token"));
        // Returns only when both user_id and password are null. With just one of them given, login
        // still runs, and token is passed through unchecked.
        if (userId == null && password == null) {
            BCoreLog.d("参数设置有误");
            return;
        }

        YIMService.getInstance().login(userId, password, token);
    }

    // 登出
    public void YMLogout(Map<String, Object> message_content) {
        YIMService.getInstance().logout();
    }

    // 加入聊天室
    public void YMJoinChatRoom(Map<String, Object> message_content) {
        String roomId = StringUtil.toString(message_content.get("room_id"));
        // TextUtils.isEmpty rejects both null and "", so a missing or blank room_id is logged and
        // no SDK call is made.
        if (TextUtils.isEmpty(roomId)) {
            BCoreLog.d("参数设置有误");
            return;
        }

        YIMService.getInstance().joinChatRoom(roomId);
    }


    // 离开聊天室
    public void YMLeaveChatRoom(Map<String, Object> message_content) {
        String roomId = StringUtil.toString(message_content.get("room_id"));
        if (TextUtils.isEmpty(roomId)) {
            BCoreLog.d("参数设置有误");
            return;
        }

        YIMService.getInstance().leaveChatRoom(roomId);
    }

    // 获取聊天室人数
    public void YMGetRoomMemberCount(Map<String, Object> message_content) {
        String roomId = StringUtil.toString(message_content.get("room_id"));
        if (TextUtils.isEmpty(roomId)) {
            BCoreLog.d("参数设置有误");
            return;
        }

        YIMService.getInstance().getRoomMemberCount(roomId);
    }

    // 发送文字聊天
    public void YMSendTextMessage(Map<String, Object> message_content) {
        String receiverId = StringUtil.toString(message_content.get("receiver_id"));
        String chatType = StringUtil.toString(message_content.get("chat_type"));
        String content = StringUtil.toString(message_content.get("content"));
        // This check returns only when all three values are null. The chat_type check below still
        // rejects any value other than "1" or "2"; for example, "3" is logged and nothing is sent.
        if (receiverId == null && chatType == null && content == null) {
            BCoreLog.d("参数设置有误");
            return;
        }

        if ("1".equals(chatType) || "2".equals(chatType)) {
            // The final empty string is passed as the message's extra data.
            YIMService.getInstance().sendTextMessage(receiverId, Integer.valueOf(chatType), content, "");
        } else {
            BCoreLog.d("chat_type 参数设置有误");
            return;
        }
    }

    /**
     * 兼容没有使用V4包的情况
     * @param message_content
     */
    public void YMStartOnlyRecordAudioMessage(Map<String, Object>  message_content){
      // When permission is missing and androidx ActivityCompat is present, this opens
      // PermissionActivity and returns without recording. Recording starts only on a later call,
      // once permission is granted. Without androidx, recording is attempted anyway.
      if(!isPermission()) {
          if (!hasRequestMethod()) {
              BCoreLog.d("缺少获取权限的V4库");
              startOnlyRecordAudioMessage(message_content);
          } else {
              BCoreLog.d("申请录音权限");
              Intent intent = new Intent();
              intent.setClass(mActivity, PermissionActivity.class);
              // The same code, 8918, goes in the REQUEST extra and in the activity request code.
              intent.putExtra("REQUEST", 8918);
              mActivity.startActivityForResult(intent, 8918);
          }
      } else {
          BCoreLog.d("应用有录音权限");
          startOnlyRecordAudioMessage(message_content);
      }
    }
    // 开始录音
    private void startOnlyRecordAudioMessage(Map<String, Object> message_content) {
        String receiverId = StringUtil.toString(message_content.get("receiver_id"));
        String chatType = StringUtil.toString(message_content.get("chat_type"));
        // Returns only when both values are null. A chat_type other than "1" or "2" is rejected
        // below.
        if (receiverId == null && chatType == null) {
            BCoreLog.d("参数设置有误");
            return;
        }

        if ("1".equals(chatType) || "2".equals(chatType)) {
            YIMService.getInstance().startOnlyRecordAudioMessage(receiverId, Integer.valueOf(chatType));
        } else {
            BCoreLog.d("chat_type 参数设置有误");
            return;
        }
    }

    private boolean isPermission(){
      // Below Android M, or before init has set mActivity, this reports true. In those cases
      // callers skip the permission request and record directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mActivity != null) {
          if (mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
              return false;
          }
      }
      return true;
    }
    // 通过反射检查 ActivityCompat.requestPermissions 是否可用
    private boolean hasRequestMethod() {
        try {
            // Class.forName throws ClassNotFoundException when androidx is absent. Each exception
            // is logged and ends at the final return false.
            Class<?> clazz = Class.forName("androidx.core.app.ActivityCompat");
            if (clazz == null) {
                return false;
            }
            // getMethod looks up the public static requestPermissions(Activity, String[], int)
            // signature and throws NoSuchMethodException if it is absent.
            Method method = clazz.getMethod("requestPermissions", Activity.class, String[].class, int.class);
            if (method != null) {
                return true;
            }
            return false;
        } catch (ClassNotFoundException e) {
            BCoreLog.d("|hasRequestMethod,没找到这个类");
        } catch (NoSuchMethodException e) {
            BCoreLog.d("|hasRequestMethod,没找到这个方法");
        }
        return false;
    }
    // 开始录音
    public void YMStartRecordAudioMessage(Map<String, Object> message_content) {
        // Follows the same permission flow as YMStartOnlyRecordAudioMessage but ends in
        // startRecordAudioMessage.
        if(!isPermission()) {
            if (!hasRequestMethod()) {
                BCoreLog.d("缺少获取权限的V4库");
                startRecordAudioMessage(message_content);
            } else {
                BCoreLog.d("申请录音权限");
                Intent intent = new Intent();
                intent.setClass(mActivity, PermissionActivity.class);
                intent.putExtra("REQUEST", 8918);
                mActivity.startActivityForResult(intent, 8918);
            }
        } else {
            BCoreLog.d("应用有录音权限");
            startRecordAudioMessage(message_content);
        }
    }
    // 开始语音识别
    public void YMStartAudioSpeech(Map<String, Object> message_content) {
        try {
            if(!isPermission()) {
                if (!hasRequestMethod()) {
                    BCoreLog.d("缺少获取权限的V4库");
                    // Recognition starts only when the "translate" key exists. A value of "1"
                    // means true, and any other value, such as "0", means false.
                    if(message_content.containsKey("translate")){
                        // A null value under "translate" throws here, and the Throwable catch
                        // below absorbs it, so recognition does not start.
                        boolean translate = message_content.get("translate").toString().equals("1");
                        YIMService.getInstance().startAudioSpeech(translate);
                    }
                } else {
                    BCoreLog.d("申请录音权限");
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PermissionActivity.class);
                    intent.putExtra("REQUEST", 8918);
                    mActivity.startActivityForResult(intent, 8918);
                }
            } else {
                BCoreLog.d("应用有录音权限");
                if(message_content.containsKey("translate")){
                    boolean translate = message_content.get("translate").toString().equals("1");
                    YIMService.getInstance().startAudioSpeech(translate);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    // 结束语音识别
    public void YMStopAudioSpeech(Map<String, Object>  message_content) {
        YIMService.getInstance().stopAudioSpeech();
    }

    // 开始录音
    private void startRecordAudioMessage(Map<String, Object> message_content) {
        String receiverId = StringUtil.toString(message_content.get("receiver_id"));
        String chatType = StringUtil.toString(message_content.get("chat_type"));
        // Returns only when both values are null, and chat_type must then be "1" or "2" to start
        // recording.
        if (receiverId == null && chatType == null) {
            BCoreLog.d("参数设置有误");
            return;
        }

        if ("1".equals(chatType) || "2".equals(chatType)) {
            YIMService.getInstance().startRecordAudioMessage(receiverId, Integer.valueOf(chatType));
        } else {
            BCoreLog.d("chat_type 参数设置有误");
            return;
        }
    }

    // 结束录音并发送
    public void YMStopAndSendAudioMessage(Map<String, Object>  message_content) {
        // attach_msg is passed to the SDK as it is, without a null or empty check.
        String attachMsg = StringUtil.toString(message_content.get("attach_msg"));
        YIMService.getInstance().stopAndSendAudioMessage(attachMsg);
    }

    // 取消录音
    public void YMCancleAudioMessage(Map<String, Object>  message_content) {
        YIMService.getInstance().cancleAudioMessage();
    }

    // 播放语音
    public void YMStartPlayAudio(Map<String, Object> message_content) {
        //强制停止上面的播放
        YIMService.getInstance().StopPlayAudio();
        String path = StringUtil.toString(message_content.get("path"));
        if (path == null) {
            BCoreLog.d("参数设置有误");
            return;
        }
        YIMService.getInstance().StartPlayAudio(path);
    }

    // 停止播放语音
    public void YMStopPlayAudio(Map<String, Object> message_content) {
        YIMService.getInstance().StopPlayAudio();
    }

    // 屏蔽用户
    public void YMBlockUser(Map<String, Object> message_content) {
        String userId = StringUtil.toString(message_content.get("user_id"));
        String block = StringUtil.toString(message_content.get("block"));
        // Both user_id and "block" are needed. Only "0" (unblock) and "1" (block) are accepted.
        if (userId == null || block == null) {
            BCoreLog.d("参数设置有误");
            return;
        }
        // "0" leaves isBlock false (unblock), "1" sets it true, and any other value returns
        // without calling the SDK.
        boolean isBlock = false;
        if (block.equals("0")) {

        } else if (block.equals("1")) {
            isBlock = true;
        } else {
            BCoreLog.d("block 参数设置有误");
            return;
        }

        YIMService.getInstance().blockUser(userId, isBlock);
    }

    // 取消屏蔽所有用户
    public void YMUnBlockAllUser(Map<String, Object>  message_content) {
        YIMService.getInstance().unBlockAllUser();
    }


    // 获取被屏蔽的用户
    public void YMGetBlockUsers(Map<String, Object>  message_content) {
        YIMService.getInstance().getBlockUsers();
    }

    // 举报
    public void YMAccusation(Map<String, Object> message_content) {
        String userid = StringUtil.toString(message_content.get("user_id"));
        // The accusation reason type is read from the "chat_type" key, not from a key of its own.
        String reason_type = StringUtil.toString(message_content.get("chat_type"));
        String reason = StringUtil.toString(message_content.get("reason"));
        String notes = StringUtil.toString(message_content.get("description"));
        String nickName = StringUtil.toString(message_content.get("nickname"));
        String vipLevel = StringUtil.toString(message_content.get("vip_level"));
        String level = StringUtil.toString(message_content.get("level"));
        // Integer.valueOf on a missing or non-numeric chat_type or reason throws
        // NumberFormatException. Only JSONException is caught here, so that exception reaches the
        // caller.
        try {
            // Nickname, level and VIP level are packed into a JSON string sent as the accusation's
            // extra data.
            JSONObject json = new JSONObject();
            json.put("nickname",nickName);
            json.put("level",level);
            json.put("vip_level",vipLevel);
            YIMService.getInstance().accusation(userid, Integer.valueOf(reason_type), Integer.valueOf(reason), notes, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the same accusation is sent again with an empty extra
            // string.
            YIMService.getInstance().accusation(userid, Integer.valueOf(reason_type), Integer.valueOf(reason), notes, "");
        }

    }


    // 加入语音频道
    public void YMJoinChannelSingleMode(Map<String, Object> message_content) {
        String userid = StringUtil.toString(message_content.get("user_id"));
        String roomId = StringUtil.toString(message_content.get("room_id"));
        // Returns only when both values are null. The channel join always passes 1 and false as
        // its last two arguments.
        if (userid == null && roomId == null) {
            BCoreLog.d("参数设置有误");
            return;
        }
        api.joinChannelSingleMode(userid, roomId, 1, false);
    }

    // 退出所有语音频道
    public void YMLeaveChannelAll(Map<String, Object> message_content) {
        api.leaveChannelAll();
    }

    // 输出到扬声器
    public void YMsetOutputToSpeaker(Map<String, Object>  message_content) {
        String loudspeaker = StringUtil.toString(message_content.get("loudspeaker"));
        int ret = 0;
        // "0" passes true, and any other value, including a missing one, passes false.
        if ("0".equals(loudspeaker)) {
            ret = api.setOutputToSpeaker(true);
        } else {

            ret = api.setOutputToSpeaker(false);
        }

        // An SDK return of 0 is reported with status 1 and the message "0|" plus text. Any other
        // value, for example 5, is reported with status -1 and the message "5|" plus text.
        if (ret == 0) {
            SocialCallback.normal("YMsetOutputToSpeaker",
                    1,
                    ret+"|切换成功");
        } else {
            SocialCallback.normal("YMsetOutputToSpeaker",
                    -1,
                    ret+"|切换失败");
        }

    }

    // 外放的声音静音
    public void YMsetSpeakerMute(Map<String, Object> message_content) {
        String mute = StringUtil.toString(message_content.get("mute"));
        // "0" calls setSpeakerMute(true) and "1" calls setSpeakerMute(false). Other values are
        // logged and ignored.
        if ("0".equals(mute)) {
            api.setSpeakerMute(true);
        } else if ("1".equals(mute)) {
            api.setSpeakerMute(false);
        } else {
            BCoreLog.d("mute 参数设置有误");
            return;
        }
    }

    // 麦克风静音
    public void YMsetMicrophoneMute(Map<String, Object>  message_content) {
        String mute = StringUtil.toString(message_content.get("mute"));
        // "0" calls setMicrophoneMute(true) and "1" calls setMicrophoneMute(false). Other values
        // are logged and ignored.
        if ("0".equals(mute)) {
            api.setMicrophoneMute(true);
        } else if ("1".equals(mute)) {
            api.setMicrophoneMute(false);
        } else {
            BCoreLog.d("mute 参数设置有误");
            return;
        }
    }

    // 设置音量
    public void YMSetVolume(Map<String, Object> message_content) {
        String volume = StringUtil.toString(message_content.get("volume"));
        try{
            // A missing or non-numeric volume throws inside the try, so it is only logged and the
            // volume stays unchanged.
            api.setVolume(Integer.valueOf(volume));
        }catch (Exception e){
            BCoreLog.d("YMSetVolume 异常："+e.getMessage());
        }
    }

    public void YMGetVolume(Map<String, Object>  message_content) {
        int volume = api.getVolume();
        // The volume is returned to the caller inside a JSON object under "volume", together with
        // status 1.
        JSONObject json = new JSONObject();
        try{
            json.put("volume",volume);
            SocialCallback.normal("YMGetVolume",
                    1,
                    "获取音量成功",json);
        }catch (JSONException e){
            BCoreLog.d("YMGetVolume 异常："+e.getMessage());
            SocialCallback.normal("YMGetVolume",
                    -1,
                    "获取音量失败");
        }

    }

    public void YMSetReleaseMicWhenMute(Map<String, Object>  message_content) {
        String releasemic = StringUtil.toString(message_content.get("releasemic"));
        int result = -1;
        // "0" passes true, and anything else passes false. An SDK result of 0 maps to status 1,
        // and any other result to -1.
        if ("0".equals(releasemic)) {
            result = api.setReleaseMicWhenMute(true);
        } else  {
            result = api.setReleaseMicWhenMute(false);
        }
        if (result == 0) {
            SocialCallback.normal("YMSetReleaseMicWhenMute",
                    1,
                    "设置是否释放麦克风成功");
        } else {
            SocialCallback.normal("YMSetReleaseMicWhenMute",
                    -1,
                    "设置是否释放麦克风失败");
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // Forwards the host pause to the IM service.
        YIMService.getInstance().onPause(true);
    }
    @Override
    public void onResume(){
        super.onResume();
        YIMService.getInstance().onResume();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Only the voice engine is uninitialized here, and the IM service gets no teardown call.
        api.unInit();
    }

    // 模块回调返回
    @Override
    public void onModuleCallback(String funcName, String result) {
        BCoreLog.d("onModuleCallback 外层 funcName:" + funcName + ",result:" + result);
        // Only "checkPAStatus" is handled. Other function names are logged above and then ignored.
        switch (funcName) {
            case "checkPAStatus":
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Code 1 triggers initialization, any other code only logs, and a result that
                    // is not valid JSON or lacks "code" is caught and logged.
                    if (code == 1) {
                        initYouMi();
                    }else{
                        BCoreLog.d("onModuleCallback 不同意隐私合规。");
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                    BCoreLog.d("onModuleCallback 隐私合规报错了，未能初始化。");
                }
                break;
        }
    }

    private void initYouMi() {
        if(isInit){
            return;
        }
        // The flag is set before the SDK calls, so if initIm throws, later calls still return
        // early and initialization is not retried.
        isInit = true;
        BCoreLog.d("onModuleCallback is 隐私合规通过 游密开始初始化。");
        // The order matters, because initTalk uses the callback object created in initIm.
        initIm();
        initTalk();
    }

    /**
     * 仅仅识别录音文本
     * @param message_content "recognition" => "1" 仅识别文本，"0" 关闭
     */
    public void YMSetOnlyRecognizeSpeechText(Map<String, Object> message_content) {
      String recognition = StringUtil.toString(message_content.get("recognition"));
      // "1" turns text-only recognition on and "0" turns it off. Any other value, including a
      // missing one, is logged and leaves the setting unchanged.
      if ("0".equals(recognition)) {
          YIMService.getInstance().setOnlyRecognizeSpeechText(false);
      } else if ("1".equals(recognition)) {
          YIMService.getInstance().setOnlyRecognizeSpeechText(true);
      } else {
          BCoreLog.d("recognition 参数设置有误");
          return;
      }
    }
}
