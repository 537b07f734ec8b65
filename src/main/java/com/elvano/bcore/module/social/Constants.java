package com.elvano.bcore.module.social;

/**
 * Screen texts of the permission guides, one entry per language code.
 */
public class Constants {
    /** Language keys as PerGuideIIModel builds them; entry 0 is the fallback. */
    public static final String[] LANGUAGE_CODE = {"en", "zh_cn", "zh_tw"};

    /**
     * Texts per LANGUAGE_CODE entry. 0 to 2 are for PerGuideIIModel (after a denial): message,
     * exit button, define button. 3 to 5 are for PerGuideModel (before asking): message, decline
     * button, agree button.
     */
    public static final String[][] LANGUAGE_CONTENT = {
            {
                    "Microphone access is off, so voice chat cannot record. Please turn on the microphone permission.",
                    "Cancel",
                    "Turn On",
                    "Voice chat needs access to your microphone to record voice messages.",
                    "Not Now",
                    "Allow",
            },
            {
                    "麦克风权限未开启，无法使用语音聊天。请开启麦克风权限。",
                    "取消",
                    "去开启",
                    "语音聊天需要使用麦克风来录制语音消息。",
                    "暂不",
                    "允许",
            },
            {
                    "麥克風權限未開啟，無法使用語音聊天。請開啟麥克風權限。",
                    "取消",
                    "去開啟",
                    "語音聊天需要使用麥克風來錄製語音訊息。",
                    "暫不",
                    "允許",
            },
    };
}
