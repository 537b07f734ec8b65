/*
 * Robolectric tests of the h5sdk module on the AppTestBase game activity. Page events must reach
 * Lua named after the H5SDKHandler method that registered their listener. Calls must fail in
 * ClassUtils with a log line, and pause, resume and activity results must reach H5SDK.
 */
package com.elvano.bcore.module.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvano.h5sdklib.WebActivity.H5SDK;
import com.elvano.platform.AppTestBase;
import com.elvano.platform.Platform;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class H5ModuleTest extends AppTestBase {

    /**
     * Expected Lua line for one result; data is inserted raw, so it must hold no quote or
     * backslash.
     */
    private static String h5(String funcName, String data) {
        return "lua 1 <- {\"moduleName\":\"h5sdk\",\"funcName\":\"" + funcName + "\",\"result\":\"" + data + "\"}\n";
    }

    @Test
    public void pageRequestsReachLuaNamedAfterTheHandlerMethod() {
        // Drains output left from setup, so the next lua() holds only this test's result.
        lua();
        H5SDK.getInstance().pay("order-7");
        assertEquals(h5("callNativeAPIForPay", "order-7"), lua());
        H5SDK.getInstance().callCommon("share");
        assertEquals(h5("callNativeAPIForCommon", "share"), lua());
        H5SDK.getInstance().close("done");
        assertEquals(h5("H5ViewDidClose", "done"), lua());
    }

    @Test
    public void invokeReachesTheHandlerThroughClassUtils() {
        ShadowLog.clear();
        Platform.invoke("h5sdk", "nothing", "{\"a\":\"1\"}");
        assertNull(Platform.invokeString("h5sdk", "nothing", "{}"));
        // callNativeAPIForPay takes no Map, so getMethod fails and this third call is also logged.
        assertNull(Platform.invokeObject("h5sdk", "callNativeAPIForPay", "{}"));
        assertEquals(3, ShadowLog.getLogs().stream()
                .filter(l -> l.msg.startsWith("h5sdk: ") && l.msg.contains("H5SDKHandler.")).count());
    }

    @Test
    public void gameActivityLifecycleReachesH5SDK() {
        lua();
        ShadowLog.clear();
        controller.pause();
        H5SDK.getInstance().pay("while-paused");
        assertEquals("", lua());
        controller.resume();
        H5SDK.getInstance().pay("resumed");
        assertEquals(h5("callNativeAPIForPay", "resumed"), lua());
        Intent pick = new Intent("pick");
        activity.startActivityForResult(pick, 7);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("activity result 7 " + Activity.RESULT_OK, ShadowLog.getLogsForTag("H5SDK").get(0).msg);
    }
}
