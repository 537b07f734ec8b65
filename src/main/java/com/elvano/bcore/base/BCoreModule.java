/*
 * Base of every module: init keeps the activity, settings and listener, copies the settings'
 * foreign flag into the BCoreUrls singleton and marks the module ready. Subclasses answer calls in
 * callFunction and report through callback, which labels each result with getModuleName. The
 * lifecycle hooks are empty, so a subclass overrides only those it needs.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * A module the SuperSDK host loads by name; results go back through the listener given to init.
 */
public abstract class BCoreModule {
    protected Activity mActivity;
    protected Map<String, String> mParams;
    protected OnModuleListener mListener;
    private boolean mInit = false;

    public void init(Activity act, Map<String, String> params, OnModuleListener listener) {
        mActivity = act;
        mParams = params;
        mListener = listener;
        // Only the exact value "true" sets foreign; a null map or any other value clears it, and
        // since the flag is shared, the last module to init decides it.
        BCoreUrls.getInstance().setForeign(params != null && "true".equals(params.get("foreign")));
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }

    public void attachBaseContext(Application application, Context base, String config) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int reqCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onModuleCallback(String funcName, String result) {
    }

    public abstract Object callFunction(String funcName, Map<String, Object> params);

    public abstract String getModuleName();

    public abstract String getModuleVersion();

    protected void callback(String funcName, String result) {
        // Before init the listener is null, so results sent that early are dropped.
        if (mListener != null) {
            mListener.onModuleResult(getModuleName(), funcName, result);
        }
    }
}
