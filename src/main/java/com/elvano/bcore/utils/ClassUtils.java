package com.elvano.bcore.utils;

import com.elvano.bcore.base.BCoreLog;

import java.util.Map;

public class ClassUtils {

    /**
     * Calls target's public method funcName(Map) and returns its result; a missing method, or one
     * that throws, is logged under tag and gives null.
     */
    public static Object invoke(Object target, String tag, String funcName, Map<String, Object> params) {
        try {
            return target.getClass().getMethod(funcName, Map.class).invoke(target, params);
        } catch (Exception e) {
            BCoreLog.w(tag + ": " + funcName + " failed: " + e);
            return null;
        }
    }
}
