package com.elvano.bcore.module.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * One chat/voice provider inside the social module. SocialModule hands each one the settings
 * config, init, the activity lifecycle and every module result, and routes to it the Lua calls
 * whose name starts with getFuncPrefix().
 */
public abstract class SocialBase {

    public void attachBaseContext(Application application, Context base, String config) {
    }

    public void init(Activity activity, Map<String, String> params) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onModuleCallback(String funcName, String result) {
    }

    public abstract String getFuncPrefix();
}
