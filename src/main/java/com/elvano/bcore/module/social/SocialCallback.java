package com.elvano.bcore.module.social;

import com.elvano.bcore.base.BCoreLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a social result to the game as {"status":..,"msg":..,"data":..}; status is 1 for success
 * and -1 for failure. data is "" when none is given; a String stays a string (YMLogin passes its
 * JSON that way) and a JSONObject stays an object.
 */
public class SocialCallback {

    public static void normal(String funcName, int status, String msg) {
        send(funcName, status, msg, "");
    }

    public static void normal(String funcName, int status, String msg, JSONObject data) {
        send(funcName, status, msg, data);
    }

    public static void normal(String funcName, int status, String msg, String data) {
        send(funcName, status, msg, data);
    }

    private static void send(String funcName, int status, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("msg", msg == null ? "" : msg);
            json.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            BCoreLog.w("social callback " + funcName + ": " + e.getMessage());
        }
        SocialModule.getInstance().callback(funcName, json.toString());
    }
}
