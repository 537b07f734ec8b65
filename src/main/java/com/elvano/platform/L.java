package com.elvano.platform;

import android.util.Log;

/**
 * Game-side log, written only while isOpen (set from Lua through Platform.setLog).
 */
public class L {
    private static final String TAG = "Platform";
    public static boolean isOpen = false;

    public static void v(String msg) {
        if (isOpen) Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (isOpen) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isOpen) Log.e(TAG, msg);
    }
}
