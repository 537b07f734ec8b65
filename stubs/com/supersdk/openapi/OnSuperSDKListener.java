// Stand-in for the SuperSDK host's result listener (the host is not here).
package com.supersdk.openapi;

public interface OnSuperSDKListener {
    void onSuperSDK(String moduleName, String funcName, String result);
}
