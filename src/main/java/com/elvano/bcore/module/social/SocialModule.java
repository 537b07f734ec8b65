/*
 * Singleton "social" module that passes the settings config, init, each lifecycle step and every
 * module result to its SocialBase providers, in array order. It routes a Lua call to the first
 * provider whose prefix begins the call's name. The call is made by reflection through ClassUtils,
 * so the provider needs a public method of that exact name taking a Map. Results travel back
 * through SocialCallback to this module's callback. Each override calls the base class first, so
 * init's listener and foreign flag are in place before any provider starts.
 */
package com.elvano.bcore.module.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * Entry point for the "social" module: hands config, init, lifecycle and module results to its
 * SocialBase implementations, and forwards each call to the one whose prefix starts its name.
 */
public class SocialModule extends BCoreModule {

    /**
     * Array order decides which provider wins when prefixes overlap, since callFunction stops at
     * the first match.
     */
    private final SocialBase[] impls = {YoumiImpl.getInstance()};

    private SocialModule() {

    }

    public static final SocialModule getInstance() {
        // Holder idiom: the single instance is created lazily and thread-safely on first access.
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final SocialModule mInstance = new SocialModule();
    }

    @Override
    public void attachBaseContext(Application application, Context base, String config) {
        super.attachBaseContext(application, base, config);
        for (SocialBase impl : impls) {
            impl.attachBaseContext(application, base, config);
        }
    }

    @Override
    public void init(Activity act, Map<String, String> params, OnModuleListener listener) {
        // Runs first so the listener and the foreign flag exist before a provider initialises and
        // perhaps sends a result.
        super.init(act, params, listener);
        for (SocialBase impl : impls) {
            impl.init(act, params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (SocialBase impl : impls) {
            impl.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (SocialBase impl : impls) {
            impl.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (SocialBase impl : impls) {
            impl.onDestroy();
        }
    }

    @Override
    public void onModuleCallback(String funcName, String result) {
        super.onModuleCallback(funcName, result);
        for (SocialBase impl : impls) {
            impl.onModuleCallback(funcName, result);
        }
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        for (SocialBase impl : impls) {
            // A null name skips every provider and ends in the warning below, with null returned.
            if (funcName != null && funcName.startsWith(impl.getFuncPrefix())) {
                return ClassUtils.invoke(impl, "social", funcName, params);
            }
        }
        BCoreLog.w("social: no implementation for " + funcName);
        return null;
    }

    @Override
    public String getModuleName() {
        return "social";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }

    /** Widened within the package so that SocialCallback can send results. */
    @Override
    protected void callback(String funcName, String result) {
        super.callback(funcName, result);
    }
}
