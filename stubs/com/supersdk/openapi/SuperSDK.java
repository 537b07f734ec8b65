// Stand-in for the SuperSDK host (not here): loads the modules listed in assets/supersdk.json,
// routes calls to them by module name, forwards lifecycle events, and passes every result to the
// game and to every module. Also shows a plain privacy dialog and reports the player's choice.
package com.supersdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperSDK {
    private static final String TAG = "SuperSDK";
    private static final List<BCoreModule> modules = new ArrayList<>();
    private static final Map<String, String> params = new HashMap<>();

    static void load(Application app, Context base) {
        com.supersdk.bcore.platform.internal.PlatformData.getInstance().attach(app);
        modules.clear();
        params.clear();
        try (InputStream in = base.getAssets().open("supersdk.json")) {
            JSONObject settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"modules".equals(key)) {
                    params.put(key, settings.getString(key));
                }
            }
            JSONArray list = settings.getJSONArray("modules");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                BCoreModule module = (BCoreModule) Class.forName(entry.getString("class"))
                        .getMethod("getInstance").invoke(null);
                JSONObject config = entry.optJSONObject("config");
                module.attachBaseContext(app, base, config == null ? "{}" : config.toString());
                modules.add(module);
            }
        } catch (Exception e) {
            Log.e(TAG, "settings not loaded: " + e);
        }
    }

    public static void init(Activity activity, final OnSuperSDKListener listener) {
        final OnModuleListener results = new OnModuleListener() {
            @Override
            public void onModuleResult(String moduleName, String funcName, String result) {
                listener.onSuperSDK(moduleName, funcName, result);
                for (BCoreModule module : modules) {
                    module.onModuleCallback(funcName, result);
                }
            }
        };
        for (BCoreModule module : modules) {
            module.init(activity, new HashMap<>(params), results);
        }
        // Like the real host's round trip, the result and the dialog come a moment after init.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            results.onModuleResult("platform", "init", "{\"code\":1}");
            new AlertDialog.Builder(activity)
                    .setTitle("Privacy")
                    .setMessage("Please read and agree to the privacy policy to go on.")
                    .setCancelable(false)
                    .setPositiveButton("Agree", (dialog, which) ->
                            results.onModuleResult("platform", "checkPAStatus", "{\"code\":1}"))
                    .setNegativeButton("Decline", (dialog, which) ->
                            results.onModuleResult("platform", "checkPAStatus", "{\"code\":0}"))
                    .show();
        }, 300);
    }

    private static Object call(String moduleName, String funcName, HashMap<String, String> map) {
        for (BCoreModule module : modules) {
            if (module.getModuleName().equals(moduleName)) {
                return module.callFunction(funcName, map == null ? new HashMap<>() : new HashMap<String, Object>(map));
            }
        }
        Log.w(TAG, "no module " + moduleName);
        return null;
    }

    public static void invoke(String moduleName, String funcName, HashMap<String, String> map) {
        call(moduleName, funcName, map);
    }

    public static boolean invokeBool(String moduleName, String funcName, HashMap<String, String> map) {
        Object result = call(moduleName, funcName, map);
        return result instanceof Boolean ? (Boolean) result : Boolean.parseBoolean(String.valueOf(result));
    }

    public static float invokeFloat(String moduleName, String funcName, HashMap<String, String> map) {
        Object result = call(moduleName, funcName, map);
        return result instanceof Number ? ((Number) result).floatValue() : 0f;
    }

    public static int invokeInt(String moduleName, String funcName, HashMap<String, String> map) {
        Object result = call(moduleName, funcName, map);
        return result instanceof Number ? ((Number) result).intValue() : 0;
    }

    public static String invokeString(String moduleName, String funcName, HashMap<String, String> map) {
        Object result = call(moduleName, funcName, map);
        return result == null ? null : result.toString();
    }

    public static Object invokeObject(String moduleName, String funcName, HashMap<String, String> map) {
        return call(moduleName, funcName, map);
    }

    public static void onResume() {
        for (BCoreModule module : modules) {
            module.onResume();
        }
    }

    public static void onPause() {
        for (BCoreModule module : modules) {
            module.onPause();
        }
    }

    public static void onActivityResult(int reqCode, int resultCode, Intent data) {
        for (BCoreModule module : modules) {
            module.onActivityResult(reqCode, resultCode, data);
        }
    }

    public static void onDestroy() {
        for (BCoreModule module : modules) {
            module.onDestroy();
        }
    }
}
