/*
 * Static bridge between a Cocos2d-x Lua game and SuperSDK. onCreate must run first: it stores the
 * activity that nearly every other method uses and registers a listener that sends every SDK
 * callback to defaultCallback. defaultCallback moves to the GL thread, wraps the module, function
 * and result as JSON, and hands it to the single Lua function kept by registerScriptHandler. It
 * also records the first platform/init callback so superSdkInit can replay it. The invoke family
 * turns a JSON parameter string into a map and calls the matching SuperSDK entry point.
 */
package com.elvano.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import com.supersdk.openapi.OnSuperSDKListener;
import com.supersdk.openapi.SuperSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Platform {

    /**
     * Set by onCreate. Methods other than defaultCallback and hasNetwork dereference it without a
     * null check, so they need onCreate to have run.
     */
    private static Cocos2dxActivity mContext;
    /**
     * Lua function reference held by this class; 0 means no handler is registered.
     */
    private static int luaFunctionId;
    private static String _sdkInitResult = "";
    /**
     * Becomes true at the first platform/init callback and is never reset.
     */
    private static boolean _sdkInit = false;

    public static void onCreate(Cocos2dxActivity activity) {
        mContext = activity;

        SuperSDK.init(activity, new OnSuperSDKListener() {
            @Override
            public void onSuperSDK(final String moduleName, final String funcName, final String result) {

                /**
                 * moduleName：模块名称
                 * funcName：调用方法
                 * result：json格式
                 */

                L.v("moduleName：" + moduleName + "\n" +
                        "funcName：" + funcName + "\n" +
                        "result：" + result);

                defaultCallback(moduleName, funcName, result);
            }
        });
    }

    /**
     * Return codes of getNetworkState.
     */
    static int NETWORK_NONE = 0;
    static int NETWORK_WIFI = 1;
    static int NETWORK_4G = 2;

    /***
     * 脚本重写回调函数
     * 注意：这里使用了lua的引用计数技术，需要调用 unregisterScriptHandler 释放该引用
     */
    public static void registerScriptHandler(int handler) {
        L.v("jv-NativeProxy:" + "  " + "registerScriptHandler");
        // A handler registered before is released, as it is replaced.
        if (luaFunctionId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
        }
        // Passing 0 only releases the old reference and leaves no handler, the same as
        // unregisterScriptHandler.
        luaFunctionId = handler;
        if (luaFunctionId != 0) {
            Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
        }
    }

    public static void unregisterScriptHandler() {
        L.v("jv-NativeProxy:" + "  " + "unregisterScriptHandler");
        // Resetting to 0 after the release stops a later register or unregister from releasing the
        // same reference twice.
        if (luaFunctionId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
        }
        luaFunctionId = 0;
    }

    /**
     * Sends a platform/init callback with an empty result to Lua, but only once the SDK has
     * reported init. Before that, this method does nothing.
     */
    public static void superSdkInit() {
        if (_sdkInit == true) {
            defaultCallback("platform", "init", "");
        }
    }

    /**
     * SENSOR lets the activity follow all four orientations; setLandOrientation below allows
     * either landscape side only.
     */
    public static void setAutoOrientation() {
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static void setLandOrientation() {
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void defaultCallback(final String moduleName, final String funcName, final String result) {
        if (mContext != null) {
            // Lua is called only from the GL thread, so the work is posted there. If onCreate has
            // not run, the callback is dropped.
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    L.v("callback running..");
                    try {
                        JSONObject jObj = new JSONObject();
                        jObj.put("moduleName", moduleName);
                        jObj.put("funcName", funcName);
                        jObj.put("result", result);

                        L.v(jObj.toString());
                        // Only the first platform/init callback sets the flag. Later ones still go
                        // to Lua below but leave the state unchanged.
                        if (_sdkInit == false && moduleName.equals("platform") && funcName.equals("init")) {
                            _sdkInitResult = result;
                            _sdkInit = true;
                        }

                        // Without a registered handler the JSON is only logged, so callbacks that
                        // arrive before registerScriptHandler never reach Lua.
                        if (luaFunctionId != 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, jObj.toString());
                        } else {
                            L.v("no lua callback found");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only checks that the trimmed text is wrapped in matching braces or brackets; the JSON parser
     * judges the content, so "{x}" passes here.
     */
    public static boolean isJsonValid(String item) {
        String json = item.trim();
        if ((json.startsWith("{") && json.endsWith("}")) || (json.startsWith("[") && json.endsWith("]"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for null input, text without outer braces, "{}" (the map is created only when
     * the first value is added), and an array, which JSONObject rejects. On a JSONException it
     * prints the stack trace and returns the map built so far, which may be null.
     */
    public static HashMap<String, String> paramsToHashMap(String item) {
        if (item == null) {
            return null;
        }
        if (isJsonValid(item) == false) {
            return null;
        }

        JSONObject jsonObject = null;
        HashMap<String, String> jsMap = null;
        try {
            jsonObject = new JSONObject(item);
            Iterator<String> iter = jsonObject.keys(); //这个方法能获取所有的Key值的集合
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObject.getString(key);
                if (value != null) {
                    if (jsMap == null) {
                        jsMap = new HashMap<String, String>();
                    }
                    jsMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsMap;
    }

    public static void invoke(final String moduleName, final String funcName, final String params) {
        // Calls for the social module run on the UI thread and all others on the GL thread. Either
        // way, invoke returns before the SDK call runs.
        if (moduleName.equals("social")) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> jsMap = paramsToHashMap(params);
                    SuperSDK.invoke(moduleName, funcName, jsMap);

                }
            });
        } else {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> jsMap = paramsToHashMap(params);
                    SuperSDK.invoke(moduleName, funcName, jsMap);

                }
            });
        }
    }


    /**
     * The typed variants call SuperSDK synchronously on the caller's thread and return its value
     * directly. The map they pass is null when the string is not a JSON object.
     */
    public static boolean invokeBool(String moduleName, String funcName, String params) {
        HashMap<String, String> jsMap = paramsToHashMap(params);
        return SuperSDK.invokeBool(moduleName, funcName, jsMap);
    }


    public static float invokeFloat(String moduleName, String funcName, String params) {
        HashMap<String, String> jsMap = paramsToHashMap(params);
        return SuperSDK.invokeFloat(moduleName, funcName, jsMap);
    }


    public static int invokeInt(String moduleName, String funcName, String params) {
        HashMap<String, String> jsMap = paramsToHashMap(params);
        return SuperSDK.invokeInt(moduleName, funcName, jsMap);
    }


    public static String invokeString(String moduleName, String funcName, String params) {
        HashMap<String, String> jsMap = paramsToHashMap(params);
        return SuperSDK.invokeString(moduleName, funcName, jsMap);
    }


    public static Object invokeObject(String moduleName, String funcName, String params) {
        HashMap<String, String> jsMap = paramsToHashMap(params);
        return SuperSDK.invokeObject(moduleName, funcName, jsMap);
    }

    public static void openURL(final String url) {
        // Posted to the GL thread. If no activity can open the URI, the exception is printed and
        // nothing else happens.
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void setLog(boolean isLog) {
        L.isOpen = isLog;
    }

    /**
     * Returns false when onCreate has not run, the connectivity service is missing, or no network
     * is active; otherwise returns whether the active network is available.
     */
    public static boolean hasNetwork() {
        boolean result = false;
        if (mContext != null) {
            ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (conn == null) {
                return result;
            }
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo != null) {
                result = netInfo.isAvailable();
            }
        }
        return result;
    }

    /**
     * Checks Wi-Fi before mobile, so it returns NETWORK_WIFI when both are up. CONNECTING counts
     * as connected, and any mobile connection is reported as NETWORK_4G whatever its generation.
     */
    public static int getNetworkState() {
        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (conn == null) {
            L.d("NETWORK_NONE 1");
            return NETWORK_NONE;
        }
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            NetworkInfo.State state = null;

            //check WIFI
            NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                state = wifiInfo.getState();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED ||
                            state == NetworkInfo.State.CONNECTING) {
                        L.d("NETWORK_WIFI");
                        return NETWORK_WIFI;
                    }
                }
            }

            //check 4G
            NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                state = mobileInfo.getState();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED ||
                            state == NetworkInfo.State.CONNECTING) {
                        L.d("NETWORK_4G");
                        return NETWORK_4G;
                    }
                }
            }

            // not connect to WIFI or 4G
            L.d("NETWORK_NONE 3");
            return NETWORK_NONE;
        } else {
            L.d("NETWORK_NONE 2");
            return NETWORK_NONE;
        }
    }

    public static void log(String text) {
        L.e(text);
    }

    public static void showPreAuto(){
    }

    public static void showPreByUser(){
    }

    public static void showImageNotice(){
    }

    public static void initNoticeSdk(String system, String version, String secret,String gameName){
    }

    /**
     * Returns the shared external storage root, not an app-specific folder.
     */
    public static String getExternalStorageDir() {
        File sdDir = Environment.getExternalStorageDirectory();//获取根目录
        return sdDir.getAbsolutePath();
    }

    public static String getExternalFilesDir() {
        return mContext.getExternalFilesDir(null).getAbsolutePath();
    }

    public static void setActivityBrightness(int isUp) {
        // Window attributes are changed on the UI thread, so the work is posted there.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                    float result = lp.screenBrightness;
                    // BRIGHTNESS_OVERRIDE_NONE means the window follows system brightness, so the
                    // system value (0–255, default 125) is read and scaled to 0–1.
                    if (result == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) { // 如果想要使用系统亮度的话。这句代码很重要
                        result = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125) / 255.0f;
                    }
                    // isUp 0 halves the brightness and any other value doubles it. From the system
                    // default, 125/255 ≈ 0.49 becomes 0.25 or 0.98. Each call starts from the
                    // window value set by the previous call, so repeated calls compound.
                    result = (isUp == 0) ? result / 2.0f : result * 2.0f;

                    lp.screenBrightness = result;
                    mContext.getWindow().setAttributes(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 五星好评
     */
    public static void jumpToReview() {
        // Tries the Play Store app by its package first, then the store's web page in any browser.
        // If neither resolves, nothing opens, and an ActivityNotFoundException at start is
        // ignored. Runs on the caller's thread, unlike openURL.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));//包名
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            } else {
                //if google market not exits ,goto google market web
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                if (webIntent.resolveActivity(mContext.getPackageManager()) != null)
                    mContext.startActivity(webIntent);
            }

        } catch (ActivityNotFoundException anfe) {

        }
    }
}
