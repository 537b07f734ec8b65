// Stand-in for the YouMe voice SDK (not served here): the callback the voice api reports to.
package com.youme.voiceengine;

public interface YouMeCallBackInterface {
    void onEvent(int type, int errorCode, String channelId, Object param);

    void onRequestRestAPI(int requestId, int errorCode, String query, String result);

    void onMemberChange(String channelId, MemberChange[] changes, boolean isUpdate);
}
