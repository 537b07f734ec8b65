/*
 * Bridges the host's module framework to the H5 SDK through one shared instance. init lets the
 * base class take the framework arguments and then has H5SDKHandler set up its pay, common and
 * view-closed hooks. callFunction hands each named call, with its params, to ClassUtils.invoke
 * together with that handler and the "h5sdk" tag, and the resume, pause and activity-result
 * callbacks go straight to H5SDK.
 */
package com.elvano.bcore.module.h5;

import android.app.Activity;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.h5sdklib.WebActivity.H5SDK;

import java.util.Map;

/**
 * h5模块
 */
public class H5Module extends BCoreModule {
    /**
     * Holder class: the JVM creates mInstance only when getInstance first touches this class, and
     * class initialization makes that creation happen once even across threads.
     */
    private static class InstanceImpl {
        private static final H5Module mInstance = new H5Module();
    }

    public static H5Module getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void init(Activity act, Map<String, String> params, OnModuleListener listener) {
        super.init(act, params, listener);

        BCoreLog.d("H5Module:init");

        // Called after super.init, so whatever the base class keeps from act, params and listener
        // is already set when these hooks are registered.
        H5SDKHandler.getInstance().callNativeAPIForPay();
        H5SDKHandler.getInstance().callNativeAPIForCommon();
        H5SDKHandler.getInstance().H5ViewDidClose();
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("H5Module:callFunction|方法名为：" + funcName);

        return ClassUtils.invoke(H5SDKHandler.getInstance(), "h5sdk", funcName, params);
    }

    @Override
    public void onResume() {
        BCoreLog.d("H5Module:onResume");

        H5SDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BCoreLog.d("H5Module:onPause");

        H5SDK.getInstance().onPause();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        BCoreLog.d("H5Module:onActivityResult");

        H5SDK.getInstance().onActivityResult(reqCode, resultCode, data);
    }

    @Override
    protected void callback(String funcName, String result) {
        super.callback(funcName, result);
    }

    @Override
    public String getModuleName() {
        return "h5sdk";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.6";
    }
}
